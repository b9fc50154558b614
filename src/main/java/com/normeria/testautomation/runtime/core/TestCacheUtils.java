/*
 * Static helpers that fetch the current test's downloads from the download listener and pack or
 * unpack folders next to their source path. Downloads are looked up by the test uuid from
 * TestCache. Apart from that uuid, each method works only from its arguments and keeps no state
 * between calls.
 */
package com.normeria.testautomation.runtime.core;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.FluentIterable;
import com.normeria.krypton.elements.DownloadedFile;
import com.normeria.krypton.elements.DownloadedFileImpl;
import com.normeria.krypton.elements.UnzippedFile;
import com.normeria.krypton.elements.UnzippedFileImpl;
import com.normeria.krypton.elements.ZippedFile;
import com.normeria.krypton.elements.ZippedFileImpl;
import com.normeria.testautomation.runtime.sftp.KryptonFilelistener;

import java.io.File;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.zeroturnaround.zip.ZipUtil;

/**
 * Files downloaded by the current test, and zipping of folders and archives.
 */
public final class TestCacheUtils {

	private TestCacheUtils() {
	}

	/**
	 * Waits the given time, then returns the files recorded in the download folder of the current
	 * test (named by {@link TestCache#getUuid()}). Empty when none arrived.
	 */
	public static Collection<DownloadedFile> getDownloadFiles(long timeOutInSeconds) {
		// The uuid ties the downloads to this test; with a closed cache it is null.
		Collection<File> files = KryptonFilelistener.Helper.getDownloadedFilesForTC(TestCache.getUuid(), timeOutInSeconds);
		if (files == null) {
			return Collections.emptyList();
		}
		// Collections2.transform returns a lazy view, so each element is converted again every
		// time the result is iterated.
		return Collections2.transform(files, DownloadedFileImpl.TO_DOWNLOADFILE);
	}

	/**
	 * Waits the given time, then returns the first downloaded file whose name contains fileName,
	 * or null when there is none.
	 */
	public static DownloadedFile getDownloadFile(final String fileName, long timeOutInSeconds) {
		return FluentIterable.from(getDownloadFiles(timeOutInSeconds)).firstMatch(new Predicate<DownloadedFile>() {
			@Override
			public boolean apply(DownloadedFile input) {
				// StringUtils.contains is null-safe: a null fileName matches no file, so the
				// method then returns null.
				return StringUtils.contains(input.getFile().getName(), fileName);
			}
		}).orNull();
	}

	/**
	 * Zips the folder into a sibling archive with the same name plus ".zip".
	 */
	public static ZippedFile zip(Path filePath) {
		// Example: the folder /tmp/run/report is packed into /tmp/run/report.zip.
		File zipFile = new File(filePath.toFile().getAbsolutePath() + ".zip");
		ZipUtil.pack(filePath.toFile(), zipFile);
		return ZippedFileImpl.from(zipFile.toPath());
	}

	/**
	 * Unzips the archive into a sibling folder named after the archive without its extension.
	 */
	public static UnzippedFile unZip(Path zippedFilePath) {
		// Taking the absolute form gives even a bare name such as report.zip a parent directory,
		// so getParentFile is not null. That archive unpacks into a folder named report beside it.
		File zipFile = zippedFilePath.toFile().getAbsoluteFile();
		File outputDir = new File(zipFile.getParentFile(), FilenameUtils.getBaseName(zipFile.getName()));
		ZipUtil.unpack(zipFile, outputDir);
		return UnzippedFileImpl.from(outputDir.toPath());
	}
}
