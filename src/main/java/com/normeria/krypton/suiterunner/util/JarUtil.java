/*
 * Turns a job's downloaded test artefact into files and suites on disk. EXTRACT_JAR downloads the
 * verified jar and unpacks it into the job's binary directory. GET_TEST_SUITE_FROM_DIR then reads
 * a suite XML from that same directory, so it has to run after extraction. unpackZipFile unpacks a
 * local archive instead, and loadClass loads classes from one jar or directory through a cached
 * class loader.
 */
package com.normeria.krypton.suiterunner.util;

import com.google.common.base.Function;
import com.google.common.base.Stopwatch;
import com.normeria.krypton.suiterunner.model.JobDetails;
import com.normeria.krypton.suiterunner.model.Suite;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.core.util.FilePathUtils;
import com.normeria.testautomation.runtime.testng.exception.FileNotFoundException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;

import org.apache.velocity.exception.ResourceNotFoundException;
import org.zeroturnaround.zip.ZipUtil;

public class JarUtil {
	/**
	 * Resolved once from the canonical path given to the constructor.
	 */
	File jarFile;
	/**
	 * Created on the first loadClass call and reused for every later call.
	 */
	ClassLoader cl = null;

	public JarUtil(String jarFilePath) {
		this.jarFile = FilePathUtils.newFileFromCanonicalPath(jarFilePath);
	}

	/**
	 * Returns null, without throwing, when the path is neither a file nor a directory. The first
	 * call also makes the new loader the thread's context class loader, so code resolving classes
	 * through the context loader sees the jar.
	 */
	public Class loadClass(String className) throws MalformedURLException, ClassNotFoundException {
		if (!jarFile.isDirectory() && !jarFile.isFile()) {
			return null;
		}
		URL url = jarFile.toURL();
		URL[] urls = { url };
		if (cl == null) {
			cl = new URLClassLoader(urls);
			Thread.currentThread().setContextClassLoader(cl);
		}
		return cl.loadClass(className);
	}

	/**
	 * Reads Binary/jobId/suiteName and parses it with XmlUtil.parseSuite. Any failure, missing
	 * file or bad XML alike, becomes a ResourceNotFoundException with the cause's message
	 * attached.
	 */
	public static Function<JobDetails, Suite> GET_TEST_SUITE_FROM_DIR = new Function<JobDetails, Suite>() {
		@Override
		public Suite apply(JobDetails input) {
			Suite suite = null;
			List<String> classes = new ArrayList<String>();
			try {
				System.out.println("[JarUtil]: " + input.getSuiteName() + " file is searching...");
				Alarm.info("[JarUtil]: " + input.getSuiteName() + " file is searching...");
				File f = FilePathUtils.newFileFromCanonicalPath(Toolbox.Directories.Binary.get(), input.getJobId(),
						input.getSuiteName());
				Alarm.info("[JarUtil] " + input.getSuiteName() + " file path is " + f.getAbsolutePath());
				suite = XmlUtil.parseSuite(new FileInputStream(f));
				System.out.println("[JarUtil]: " + input.getSuiteName() + " TestNG suite is created");
				Alarm.info("[JarUtil]: " + input.getSuiteName() + " TestNG suite is created");
			} catch (Exception e) {
				throw new ResourceNotFoundException("ERROR:while reading the Dir" + e.getMessage());
			}
			return suite;
		}
	};

	/**
	 * Creates Binary/jobId, downloads the artefact from the job's URL and writes every entry
	 * outside META-INF under that directory. It returns the directory's absolute path.
	 */
	public static Function<JobDetails, String> EXTRACT_JAR = new Function<JobDetails, String>() {
		@Override
		public String apply(JobDetails input) {
			Path binaryFilePath;
			try {
				binaryFilePath = FilePathUtils.pathOf(Toolbox.Directories.Binary.get(), input.getJobId());
				Files.createDirectories(binaryFilePath);
				Alarm.info("[JarUtil] Binary directory is created at:" + binaryFilePath.toAbsolutePath());
				System.out.println("[JarUtil] directory is created at:" + binaryFilePath.toAbsolutePath());
				Alarm.info("[JarUtil] Jar file is extracting into:" + binaryFilePath.toAbsolutePath());
				System.out.println("[JarUtil] Jar file is extracting into:" + binaryFilePath.toAbsolutePath());
				byte[] buffer = new byte[1024];
			    
				// Canonical form of the target directory, used as the fixed root that every
				// entry's resolved path must stay under.
				Path extractionRoot = binaryFilePath.toFile().getCanonicalFile().toPath();
				MavenArtefact artefact = MavenArtefact.downloadAndVerfiedFrom(input.getNexusUrl());
				try (InputStream artefactStream = artefact.getInputStream(); JarInputStream jin = new JarInputStream(artefactStream)) {
					ZipEntry entry;
					while ((entry = jin.getNextEntry()) != null) {
						if (entry.getName().startsWith("META-INF")) {
							continue;
						}
					
						ZipEntry file = entry;
						File f = FilePathUtils.newFileFromCanonicalPath(binaryFilePath, file.getName());
						// An entry name such as "../x" resolves outside the root, and the
						// extraction stops there with a ZipException.
						if (!f.getCanonicalFile().toPath().startsWith(extractionRoot)) {
							throw new ZipException("Jar entry is outside of the target directory: " + file.getName());
						}
						if (file.isDirectory()) {
							// Creates only the last directory level, so a file's parent directory
							// must come from its own directory entry earlier in the jar.
							f.mkdir();
							continue;
						} else {
							try (FileOutputStream fos = new FileOutputStream(f)) {
								int len;
								// read returns -1 at the end of the current entry, which ends this
								// loop and moves on to the next entry.
								while ((len = jin.read(buffer)) > 0) {
									fos.write(buffer, 0, len);
								}
							}
						}
					}
				}
				
				System.out.println("[JarUtil] Jar file is extracted");
			} catch (IOException e) {
				
				e.printStackTrace();
				Alarm.error("[JarUtil]ERROR:while extracting into Dir", e);
				throw new ResourceNotFoundException("ERROR:while extracting into Dir" + e.getMessage());
			}

			return binaryFilePath.toAbsolutePath().toString();
		}
	};

	/**
	 * Creates the target directory if it is missing, then unpacks the whole archive with ZipUtil
	 * and logs the elapsed seconds. Any exception is wrapped in the project's
	 * FileNotFoundException.
	 */
	public static void unpackZipFile(final File archive, final File targetDirectory) throws ZipException, IOException {
		System.out.println("[AGENT]-Extracting the artifact...");
		try {

			if (Files.notExists(targetDirectory.toPath())) {
				Files.createDirectories(targetDirectory.toPath());
			}

			Stopwatch watch = Stopwatch.createStarted();
			ZipUtil.unpack(archive, targetDirectory);
			System.out.println("Test Script artefact extraction took(sec)=" + watch.elapsed(TimeUnit.SECONDS));
			Alarm.out("Test Script artefact extraction took(sec)=" + watch.elapsed(TimeUnit.SECONDS));
		} catch (Exception fileNotfoundEx) {
			Alarm.error("Exception occurred while extracting the artifact jar file! ", fileNotfoundEx);

			throw new FileNotFoundException("Test script jar file not found", fileNotfoundEx);
		}
	}
}
