/*
 * Watches a download folder by polling and records each new file in the static multimap FILEMAP,
 * keyed by the name of the folder holding it. Files saved under a per-test-case folder are
 * therefore grouped by that id. Helper lets tests wait, read a test case's files from the live map
 * and attach them to the test cache. The Guava service callbacks delegate to the static start and
 * stop, and all state is static, so one monitor is shared.
 */
package com.normeria.testautomation.runtime.sftp;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Predicate;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.FluentIterable;
import com.google.common.net.MediaType;
import com.google.common.util.concurrent.AbstractIdleService;
import com.normeria.testautomation.runtime.bo.FileAttachment;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.api.Actions;
import com.normeria.testautomation.runtime.core.api.TestData;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.core.util.FilePathUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.filefilter.FileFilterUtils;
import org.apache.commons.io.filefilter.HiddenFileFilter;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.monitor.FileAlterationListener;
import org.apache.commons.io.monitor.FileAlterationListenerAdaptor;
import org.apache.commons.io.monitor.FileAlterationMonitor;
import org.apache.commons.io.monitor.FileAlterationObserver;
import org.apache.commons.lang3.StringUtils;

public class KryptonFilelistener extends AbstractIdleService {

	/**
	 * Written from the monitor's polling thread; stop clears it.
	 */
	public static ArrayListMultimap<String, File> FILEMAP = ArrayListMultimap.create();

	static FileAlterationMonitor MONITOR;

	public static void start(final String rootFolder)
			throws Exception {
		System.out.println("[KryptonFilelistener] Start Monitoring");
		long pollingInterval = 5000;
		File folder = FilePathUtils.newFileFromCanonicalPath(rootFolder);
		if (!folder.exists()) {
			Files.createDirectories(Toolbox.Directories.Download.path());
			System.out.println("[KryptonFilelistener] Dir was not exist so created one");
			Alarm.info("[KryptonFilelistener] Dir was not exist so created one");
		}
		List<IOFileFilter> fileExtensionFilter = new ArrayList<>();

		for (Helper.FileExtensions extension : Helper.FileExtensions.values()) {
			fileExtensionFilter.add(FileFilterUtils.suffixFileFilter(extension.getExtension()));
		}

		IOFileFilter directories = FileFilterUtils.and(FileFilterUtils.directoryFileFilter(),
				HiddenFileFilter.VISIBLE);
		fileExtensionFilter.add(directories);

		IOFileFilter[] IOFileFilterArray = new IOFileFilter[fileExtensionFilter.size()];
		IOFileFilterArray = fileExtensionFilter.toArray(IOFileFilterArray);

		FileFilterUtils.or(IOFileFilterArray);

		// The observer has no file filter and walks subdirectories, so files in per-test folders
		// below the root are seen.
		FileAlterationObserver observer = new FileAlterationObserver(folder);

		// Polls every 5000 ms, so a new file can take up to about 5 seconds to appear in FILEMAP.
		MONITOR = new FileAlterationMonitor(pollingInterval);
		FileAlterationListener listener = new FileAlterationListenerAdaptor() {
			@Override
			public void onFileCreate(File file) {
				System.out.println("[KryptonFilelistener] File Received");
				// partial browser downloads are not recorded
				if (!StringUtils.equalsIgnoreCase("crdownload", FilenameUtils.getExtension(file.getAbsolutePath()))) {
					// A file saved as TC42/report.pdf under the root is stored under key TC42.
					FILEMAP.put(file.getParentFile().getName(), file);
				}

			}

			@Override
			public void onFileDelete(File file) {
				System.out.println("[KryptonFilelistener] File Deleted");
			}
		};

		observer.addListener(listener);
		MONITOR.addObserver(observer);
		MONITOR.start();

	}

	public static void stop() {

		try {
			// The map is cleared before stopping, and MONITOR is reset only after stop returns
			// normally.
			FILEMAP.clear();
			MONITOR.stop();
			MONITOR = null;
		} catch (IllegalStateException ignore) {
			/*
			 * Non-running Service can be stopped without any problem
			 */
		} catch (Exception issue) {
			throw new RuntimeException("ERROR: Unrecoverable error when stop KryptonFilelistener" + issue.getMessage());
		}
	}

	public static class Helper {

		/**
		 * Reads the live asMap view, so files recorded later are visible; an id with no files
		 * gives null, not an empty collection.
		 */
		public static Function<String, Collection<File>> GET_FILES_FOR_TESTCASE = Functions.forMap(FILEMAP.asMap(),
				null);

		/**
		 * True once at least one file is recorded for the id, since the view holds no empty keys.
		 */
		public static Predicate<String> TC_DOWNLOAD_FILE_LIST = new Predicate<String>() {
			@Override
			public boolean apply(String input) {
				return GET_FILES_FOR_TESTCASE.apply(input) != null;
			}
		};

		/**
		 * Waits with Actions.pause to give the monitor time to poll, then returns FILEMAP itself
		 * rather than a copy.
		 */
		public static ArrayListMultimap<String, File> getTestPlanFileMap(long timeOutInSeconds) throws InterruptedException {
			Actions.pause(timeOutInSeconds);
			if (FILEMAP != null) {
				return FILEMAP;
			}
			return null;
		}

		/**
		 * Null when no file arrived for the id within the wait.
		 */
		public static Collection<File> getDownloadedFilesForTC(String testCaseId, long timeOutInSeconds) {
			Actions.pause(timeOutInSeconds);
			return GET_FILES_FOR_TESTCASE.apply(testCaseId);
		}


		private enum FileExtensions {

			ZIP(".zip"), XML(".xml"), TXT(".txt"), DOC(".doc"), VM(".vm"), JS(".js"), JSON(".json"), CSV(
					".csv"), X12(".x12"), PDF(".pdf"), DOCX(".docx"), XLS(".xls"), XLSX(".xlsx");

			private String val;

			private FileExtensions(String val) {
				this.val = val;
			}

			public String getExtension() {
				return val;
			}
		}

		/**
		 * The folder name is the test case id, matching how the listener keys received files.
		 */
		public static File createDirectory(String testCaseID) {
			File dir = FilePathUtils.newFileFromCanonicalPath(Toolbox.Directories.Download.get(), testCaseID);
			if (!dir.exists()) {
				dir.mkdirs();
				System.out.println("[KryptonFilelistener] Created Directory for " + testCaseID);
			}
			return dir;
		}

		public static void attachFileToTestCache(String testCaseId) throws IOException {
			if (TC_DOWNLOAD_FILE_LIST.apply(testCaseId)) {
				Collection<File> files = GET_FILES_FOR_TESTCASE.apply(testCaseId);
				for (Iterator<File> i = FluentIterable.from(files).iterator(); i.hasNext();) {
					File file = i.next();

					// Each file is read as text through TestData.readContext and stored as that
					// string's bytes.
					byte[] data = (TestData.readContext(file.getCanonicalPath())).getBytes();
					FileAttachment dataAttach = new FileAttachment();
					dataAttach.setData(data);
					dataAttach.setTimestamp(Calendar.getInstance().getTime());
					dataAttach.setSize(data.length);
					// The name joins the id, the current time in milliseconds and the media type
					// text, text/plain; charset=utf-8.
					dataAttach.setFilename(testCaseId + System.currentTimeMillis() + MediaType.PLAIN_TEXT_UTF_8);
					dataAttach.setMimetype(MediaType.PLAIN_TEXT_UTF_8);
					dataAttach.setDescription(file.getName().toString());
					TestCache.attach(dataAttach);
					System.out.println("[KryptonFilelistener] Received Files Are Attached To The Test Cache");
				}
			}
		}

	}

	@Override
	protected void startUp() throws Exception {
		// Guava calls this when the service starts; monitoring begins on the download directory.
		KryptonFilelistener.start(Toolbox.Directories.Download.get());

	}

	@Override
	protected void shutDown() throws Exception {
		KryptonFilelistener.stop();

	}

}
