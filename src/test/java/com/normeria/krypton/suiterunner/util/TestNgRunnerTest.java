/*
 * One platform is started and a small scripts jar is packed in memory once for the class. Each
 * test then hands the jar to TestNGJobBuilder, either as a temp file through build2 or from a
 * loopback HTTP repository through build. JarScript records every run in static lists, which are
 * cleared before each test. The assertions compare that record with the job's binary folder, then
 * migrate the temporary results and check that the saved result is successful.
 */
package com.normeria.krypton.suiterunner.util;

import static org.junit.Assert.assertEquals;

import com.google.common.hash.Hashing;
import com.branerix.testautomation.runtime.reports.TestResultsReportResource;
import com.normeria.krypton.suiterunner.util.scripts.JarScript;
import com.normeria.testautomation.migration.MigratorManager;
import com.normeria.testautomation.migration.element.TempResultsToTestResultsMigration;
import com.normeria.testautomation.runtime.core.TestStatus;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.main.GTAFPlatform;
import com.normeria.testautomation.runtime.testng.ScriptRuns;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job: the suite runner runs a suite from a jar of scripts and its suite XML, given as a file
 * (build2) or as a repository URL whose jar and .md5 it downloads (build).
 */
public class TestNgRunnerTest {

	/**
	 * Temp directory prepared by ScriptRuns.newHome as the platform's home, deleted after the
	 * class.
	 */
	private static Path home;

	private static GTAFPlatform platform;
	/**
	 * Bytes of the scripts jar shared by both tests: the JarScript class, its suite XML and a data
	 * folder.
	 */
	private static byte[] jar;

	@BeforeClass
	public static void startPlatformAndPackScripts() throws Exception {
		home = Files.createTempDirectory("gtaf-home");
		ScriptRuns.newHome(home);
		// The agent runs scripts inside a started platform; the runner drops the bootstrap listener.
		platform = new GTAFPlatform();
		platform.start(new String[0]);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			// Entry name of the compiled class inside the jar, built from its package path.
			String cls = JarScript.class.getName().replace('.', '/') + ".class";
			// folder entries first, as a jar built by Maven has them
			for (int slash = cls.indexOf('/'); slash > 0; slash = cls.indexOf('/', slash + 1)) {
				zip.putNextEntry(new ZipEntry(cls.substring(0, slash + 1)));
			}
			zip.putNextEntry(new ZipEntry(cls));
			// The class bytes are read through the class's resource URL, which must point to a
			// file on disk for Paths.get to work.
			zip.write(Files.readAllBytes(Paths.get(JarScript.class.getResource("/" + cls).toURI())));
			zip.putNextEntry(new ZipEntry("scripts-suite.xml"));
			// The suite file the job is told to run by name; its single test runs JarScript.
			zip.write(("<!DOCTYPE suite SYSTEM \"http://testng.org/testng-1.0.dtd\">\n<suite name=\"JarSuite\" verbose=\"1\">\n"
					+ "  <parameter name=\"baseurl\" value=\"http://127.0.0.1:9/\"/>\n"
					+ "  <test name=\"FromJar\"><classes><class name=\"" + JarScript.class.getName() + "\"/></classes></test>\n"
					+ "</suite>\n").getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("data/"));
			// The data folder and greeting file are what expectedRun checks the script found under
			// the job's binary folder.
			zip.putNextEntry(new ZipEntry("data/greeting.txt"));
			zip.write("hello from the jar\n".getBytes(StandardCharsets.UTF_8));
		}
		jar = bytes.toByteArray();
	}

	@AfterClass
	public static void stopPlatform() {
		platform.stopAsync();
		FileUtils.deleteQuietly(home.toFile());
	}

	@Before
	public void clearRuns() {
		// The static lists in JarScript survive between tests, so each test starts empty and its
		// expected count of one is meaningful.
		JarScript.RUNS.clear();
		JarScript.RESULT_IDS.clear();
	}

	/** What the agent passes: the manager URL goes into every test's parameters. */
	private static Map<String, String> agentParams() {
		Map<String, String> params = new HashMap<>();
		params.put("_manager.url", "http://127.0.0.1:9/");
		return params;
	}

	private static void assertRanAndSavedAsSuccessful(String jobId) {
		// Exactly one run of JarScript, and the line it recorded must equal expectedRun.
		assertEquals(1, JarScript.RUNS.size());
		assertEquals(expectedRun(jobId), JarScript.RUNS.get(0));
		// The migration moves temporary results into the test results, where the report resource
		// queried next looks them up.
		MigratorManager.doMigrate(TempResultsToTestResultsMigration.class);
		assertEquals(TestStatus.SUCCESSFUL, new TestResultsReportResource().getTestSummary("resultid", JarScript.RESULT_IDS.get(0)).getTeststatus());
	}

	private static String expectedRun(String jobId) {
		Path binary = Toolbox.Directories.Binary.path().resolve(jobId);
		// The recorded run is four fields joined by |: true, the job's binary folder, its data
		// subfolder and the greeting text; for example,
		// true|<binary>/job-file|<binary>/job-file/data|hello from the jar.
		return "true|" + binary + "|" + binary.resolve("data") + "|hello from the jar";
	}

	@Test
	public void runsTheSuiteOfAJarFile() throws Exception {
		File file = Files.createTempFile("scripts", ".jar").toFile();
		Files.write(file.toPath(), jar);
		// build2 takes the local jar file; the job id names the binary folder that is checked
		// afterwards.
		new TestNGJobBuilder().withId("job-file").withJarFile(file).withSuiteName("scripts-suite.xml")
				.withTestScriptParams(agentParams()).build2();
		assertRanAndSavedAsSuccessful("job-file");
	}

	@Test
	public void downloadsTheJarAndItsMd5FromARepository() throws Exception {
		HttpServer repo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), ScriptRuns.freePort()), 0);
		// Hex MD5 of the jar bytes, served for any path ending in .md5 so that the downloaded jar
		// matches its checksum.
		String md5 = Hashing.md5().hashBytes(jar).toString();
		repo.createContext("/repo/", exchange -> {
			byte[] body = exchange.getRequestURI().getPath().endsWith(".md5") ? md5.getBytes(StandardCharsets.US_ASCII) : jar;
			// Every answer is a fixed-length 200, and each exchange is closed once its body is
			// written.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		repo.start();
		try {
			// build downloads the jar from this URL and its .md5 file from the same repository,
			// both answered by the handler above.
			new TestNGJobBuilder().withId("job-url").withSuiteName("scripts-suite.xml").withTestScriptParams(agentParams())
					.withJarFileUrl("http://127.0.0.1:" + repo.getAddress().getPort() + "/repo/scripts-1.0.jar").build();
		} finally {
			// The repository is stopped even if the job fails; the assertions run afterwards
			// because they only read the recorded run and the database.
			repo.stop(0);
		}
		assertRanAndSavedAsSuccessful("job-url");
	}
}
