/*
 * Runs BrowserChoiceScript through ScriptRun against a loopback site, with suite parameters
 * choosing the browser. One test launches a Selenium server on a free port and expects Chrome,
 * HtmlUnit and the grid delegate all to pass, each reporting the matching driver class. Another
 * expects browsers with no driver on this machine to be skipped with their provider's own root
 * cause. The third runs LoopbackDelegateScript on its own and expects it to pass.
 */
package com.normeria.testautomation.runtime.drivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

import com.normeria.krypton.api.LoopbackSite;
import com.normeria.krypton.api.ScriptRun;
import com.normeria.krypton.api.ScriptRun.Entry;

public class BrowsersTest {

	/**
	 * Parameters keep insertion order, and delegate is added only when given; per the
	 * expectations, chrome alone yields ChromeDriver while chrome with grid yields
	 * RemoteWebDriver.
	 */
	private static Map<String, String> browser(String name, String delegate) {
		Map<String, String> params = new LinkedHashMap<>();
		params.put("browsername", name);
		if (delegate != null)
			params.put("delegate", delegate);
		return params;
	}

	@Test
	public void suiteParametersChooseChromeHtmlUnitOrARemoteServer() throws Exception {
		int hubPort = ScriptRun.freePort();
		// The site and display close when the test ends, after the inner finally has destroyed the
		// server.
		try (LoopbackSite site = new LoopbackSite(); ScriptRun.Display display = new ScriptRun.Display()) {
			File log = File.createTempFile("selenium-server", ".log");
			log.deleteOnExit();
			// a Selenium server on loopback, driving Chromium through a copy of Debian's chromedriver (as the
			// providers copy it): the link in /usr/bin would start Chromium without Debian's wrapper and its flags
			File chromedriver = new File(log.getParentFile(), "grid-" + hubPort + "/chromedriver");
			chromedriver.getParentFile().mkdirs();
			// REPLACE_EXISTING lets a rerun that picks the same port overwrite the earlier copy.
			Files.copy(Paths.get("/usr/bin/chromedriver"), chromedriver.toPath(), StandardCopyOption.REPLACE_EXISTING);
			chromedriver.setExecutable(true);
			// The server runs in a fresh JVM on this test's class path, with the copied
			// chromedriver as its Chrome driver and all output sent to the temporary log.
			ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dwebdriver.chrome.driver=" + chromedriver,
					"-cp", System.getProperty("java.class.path"), "org.openqa.grid.selenium.GridLauncherV3", "-port", String.valueOf(hubPort))
					.redirectErrorStream(true).redirectOutput(log);
			pb.environment().put("DISPLAY", display.name);
			Process server = pb.start();
			try {
				// Entries are submitted only once the hub's status URL answers 200.
				waitForStatus(new URL("http://127.0.0.1:" + hubPort + "/wd/hub/status"));
				// The three entries run the same script, and each status key is the entry name
				// plus the method, e.g. chrome.greets.
				ScriptRun run = ScriptRun.run(ScriptRun.params(site.baseUrl),
						Collections.singletonMap("selenium.hub.url", "http://127.0.0.1:" + hubPort + "/wd/hub"),
						Arrays.asList(new Entry("chrome", BrowserChoiceScript.class, browser("chrome", null)),
								new Entry("htmlunit", BrowserChoiceScript.class, browser("htmlunit", null)),
								new Entry("grid", BrowserChoiceScript.class, browser("chrome", "grid"))));
				// The summary is the failure message, so a failing entry shows what the whole run
				// reported.
				assertEquals(run.summary(), Arrays.asList("PASS", "PASS", "PASS"),
						Arrays.asList(run.status.get("chrome.greets"), run.status.get("htmlunit.greets"), run.status.get("grid.greets")));
				assertTrue(run.reporterOutput.toString(), run.reporterOutput.containsAll(Arrays.asList(
						"driver: org.openqa.selenium.chrome.ChromeDriver chrome",
						"driver: org.openqa.selenium.htmlunit.HtmlUnitDriver htmlunit",
						"driver: org.openqa.selenium.remote.RemoteWebDriver chrome")));
			} finally {
				server.destroy();
			}
		}
	}

	@Test
	public void browsersWithoutADriverHereAreSkippedWithTheProvidersOwnFailure() throws Exception {
		try (LoopbackSite site = new LoopbackSite()) {
			ScriptRun run = ScriptRun.run(ScriptRun.params(site.baseUrl), Collections.<String, String> emptyMap(),
					Arrays.asList(new Entry("firefox", BrowserChoiceScript.class, browser("firefox", null)),
							new Entry("phantomjs", BrowserChoiceScript.class, browser("phantomjs", null)),
							new Entry("ie", BrowserChoiceScript.class, browser("internet explorer", null)),
							new Entry("edge", BrowserChoiceScript.class, browser("MicrosoftEdge", null)),
							new Entry("safari", BrowserChoiceScript.class, browser("safari", null)),
							new Entry("opera", BrowserChoiceScript.class, browser("opera", null))));
			// FailedToSetupWebDriverException (a TestNG skip) carries each provider's own failure
			for (String test : Arrays.asList("firefox", "phantomjs", "ie", "edge", "safari", "opera"))
				assertEquals(run.summary(), "SKIP", run.status.get(test + ".greets"));
			// Exactly six no-driver lines: one for each skipped entry, each written by
			// BrowserChoiceScript before it rethrows.
			assertEquals(run.reporterOutput.toString(), 6, run.reporterOutput.stream().filter(line -> line.startsWith("no driver: ")).count());
			// The PhantomJS provider's root cause is a NullPointerException with its own message,
			// reported as is.
			assertTrue(run.reporterOutput.toString(), run.reporterOutput.contains("no driver: java.lang.NullPointerException: No Supported PhantomJSDriver"));
		}
	}

	@Test
	public void theAnnotationsDelegateIsUsedAsIs() throws Exception {
		// No LoopbackSite is started here; the base URL is passed only as a run parameter.
		ScriptRun run = ScriptRun.run(ScriptRun.params("http://127.0.0.1:24999/"), LoopbackDelegateScript.class);
		assertEquals(run.summary(), "PASS", run.status.get("LoopbackDelegateScript.getsTheLoopbackHub"));
	}

	/**
	 * Polls up to 100 times, sleeping 200 ms after each refused connection, so a server that never
	 * listens fails after about 20 seconds.
	 */
	private static void waitForStatus(URL status) throws Exception {
		for (int i = 0; i < 100; i++) {
			try {
				HttpURLConnection c = (HttpURLConnection) status.openConnection();
				if (c.getResponseCode() == 200)
					return;
			} catch (java.io.IOException notYet) {
				Thread.sleep(200);
			}
		}
		throw new AssertionError("Selenium server did not start at " + status);
	}
}
