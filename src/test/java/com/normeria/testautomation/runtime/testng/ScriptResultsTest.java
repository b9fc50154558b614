/*
 * Runs a TestNG suite in this JVM beside a GTAFServer child process that shares one home, then
 * reads each saved result back over HTTP by the id the script recorded. The order matters. First
 * ScriptRuns.newHome writes the ports and points user.dir and user.home at the home. Then the
 * server starts in that home and is polled until it answers. Only then does the suite run. Because
 * the suite runs in-process, PassFailScript.RESULT_IDS fills in this JVM, which lets savedResult
 * look up each id.
 */
package com.normeria.testautomation.runtime.testng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.normeria.testautomation.runtime.testng.scripts.PassFailScript;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.testng.ITestResult;
import org.testng.TestListenerAdapter;

/**
 * Job: scripts run with org.testng.TestNG and a suite XML; the GTAF listeners save each result,
 * and the results service of a GTAFServer on the same Derby shows it.
 */
public class ScriptResultsTest {

	private static Path home;

	private static Process server;
	private static int webPort;
	/**
	 * TestNG's own record of the run, used to cross-check statuses against the saved results.
	 */
	private static TestListenerAdapter results;

	@BeforeClass
	public static void runSuiteBesideAServer() throws Exception {
		home = Files.createTempDirectory("gtaf-home");
		// Also repoints this JVM's user.dir and user.home. user.home is read only afterwards, so
		// the child gets -Duser.home set to the uh folder inside home.
		webPort = ScriptRuns.newHome(home);
		// The child uses the same class path plus --add-opens flags. It works in home so it reads
		// the same gtaf.config and Hibernate config, and its merged output goes to server.log.
		server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"--add-opens", "java.base/java.lang=ALL-UNNAMED", "--add-opens", "java.base/java.util=ALL-UNNAMED",
				"--add-opens", "java.sql/java.sql=ALL-UNNAMED", "-Duser.home=" + System.getProperty("user.home"),
				"-cp", System.getProperty("java.class.path"), "com.normeria.testautomation.runtime.main.GTAFServer")
				.directory(home.toFile()).redirectErrorStream(true).redirectOutput(home.resolve("server.log").toFile()).start();
		// Polls every 500 ms for at most 120 seconds. The assertion fails early if the server
		// process has exited.
		long until = System.currentTimeMillis() + 120_000;
		while (get("/testresult_count") == null) {
			assertTrue("GTAFServer did not answer", System.currentTimeMillis() < until && server.isAlive());
			Thread.sleep(500);
		}
		results = ScriptRuns.run(home, "<!DOCTYPE suite SYSTEM \"http://testng.org/testng-1.0.dtd\">\n"
				+ "<suite name=\"OrderSuite\">\n"
				+ "  <parameter name=\"baseurl\" value=\"http://127.0.0.1:" + webPort + "/\"/>\n"
				+ "  <test name=\"Orders\"><classes>\n"
				+ "    <class name=\"" + PassFailScript.class.getName() + "\"/>\n"
				+ "  </classes></test>\n</suite>\n");
	}

	@AfterClass
	public static void stopServer() throws Exception {
		// server is null when setup failed before the start. waitFor lets the process end before
		// its home is deleted.
		if (server != null) {
			server.destroy();
			server.waitFor();
		}
		FileUtils.deleteQuietly(home.toFile());
	}

	/**
	 * Returns null on any failure, so the polling loop treats a refused connection or an error
	 * status as not ready yet.
	 */
	private static String get(String path) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + webPort + path).openConnection();
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), "UTF-8");
			}
		} catch (Exception notYet) {
			return null;
		}
	}

	private static JsonNode savedResult(String method) throws Exception {
		// The uid comes from the map the script filled during the in-process run. The server
		// answers with that saved result as JSON.
		return new ObjectMapper().readTree(get("/reports/runtime/testresult?uid=" + PassFailScript.RESULT_IDS.get(method)));
	}

	@Test
	public void savedResultsAreShownByTheResultsService() throws Exception {
		assertEquals(ITestResult.SUCCESS, ScriptRuns.find(results, "passes").getStatus());
		JsonNode passed = savedResult("passes");
		assertEquals("SUCCESSFUL", passed.get("teststatus").asText());
		assertEquals("UNKNOWN", passed.get("testType").asText());
		assertEquals("N/A", passed.get("capabilities").asText());
		assertTrue(passed.get("executionlog").asText().contains("checked the order"));
		assertEquals("receipt.txt", passed.get("attachements").get(0).get("filename").asText());

		JsonNode failed = savedResult("fails");
		assertEquals("FAILED", failed.get("teststatus").asText());
		assertEquals("Assertion Error", failed.get("reason").asText());
		assertTrue(failed.get("executionlog").asText().contains("order total"));

		JsonNode skipped = savedResult("skips");
		assertEquals("SKIPPED", skipped.get("teststatus").asText());
		// The same skip reads SKIPPED in the saved result and SKIP in TestNG's record.
		assertEquals(ITestResult.SKIP, ScriptRuns.find(results, "skips").getStatus());
	}
}
