/*
 * Helpers for suites run inside the test JVM. freePort scans a fixed range of ports. newHome
 * prepares a home and repoints the JVM at it. run executes a suite XML with TestNG and collects
 * the results, and find picks one result by method name. newHome is called before run so that the
 * suite sees the new user.dir and user.home.
 */
package com.normeria.testautomation.runtime.testng;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;

import org.testng.ITestResult;
import org.testng.TestListenerAdapter;
import org.testng.TestNG;

/**
 * Runs GTAF scripts the way a user does (org.testng.TestNG on a suite XML, listeners found by
 * ServiceLoader) from a private home: gtaf.config and derby.hibernate.cfg.xml beside it point Derby
 * and the web service at free loopback ports.
 */
public final class ScriptRuns {

	private ScriptRuns() {
	}

	/**
	 * Tries each port from 25000 up on the loopback address and returns the first that binds; the
	 * socket is closed again on return. After 25999 it throws IOException.
	 */
	public static int freePort() throws IOException {
		for (int port = 25000; port < 26000; port++) {
			try (ServerSocket s = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
				return port;
			} catch (IOException busy) {
			}
		}
		throw new IOException("no free port in 25000-25999");
	}

	/** A new home (the working directory GTAF reads) with its own user home; returns the web port. */
	public static int newHome(Path home) throws IOException {
		int derbyPort = freePort();
		int webPort;
		// The Derby port stays bound while the web port is chosen, so freePort can't return it
		// twice. With 25000 and 25001 free, Derby gets 25000 and the web server 25001.
		try (ServerSocket holdDerby = new ServerSocket(derbyPort, 1, InetAddress.getLoopbackAddress())) {
			webPort = freePort();
		}
		Files.createDirectories(home.resolve("uh"));
		write(home.resolve("gtaf.config"), "derby.port=" + derbyPort + "\nweb.server.port=" + webPort + "\n");
		String cfg;
		try (java.io.InputStream in = ScriptRuns.class.getResourceAsStream("/derby.hibernate.cfg.xml")) {
			cfg = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// The bundled Hibernate config names localhost:1527. The copy written beside the home
		// points at the chosen Derby port instead.
		write(home.resolve("derby.hibernate.cfg.xml"), cfg.replace("localhost:1527", "127.0.0.1:" + derbyPort));
		// These settings are JVM-wide and nothing here restores them, so every later read of
		// user.dir and user.home in this JVM sees the new home.
		System.setProperty("user.dir", home.toString());
		System.setProperty("user.home", home.resolve("uh").toString());
		return webPort;
	}

	public static void write(Path file, String text) throws IOException {
		Files.createDirectories(file.getParent());
		Files.write(file, text.getBytes(StandardCharsets.UTF_8));
	}

	/** Runs the suite XML with org.testng.TestNG and returns what TestNG reported per test. */
	public static TestListenerAdapter run(Path home, String suiteXml, org.testng.ITestNGListener... listeners) throws IOException {
		Path suite = home.resolve("suite.xml");
		write(suite, suiteXml);
		TestListenerAdapter results = new TestListenerAdapter();
		TestNG testng = new TestNG();
		// TestNG's default report writers are switched off; TestNG's output still goes under
		// home/test-output.
		testng.setUseDefaultListeners(false);
		testng.setOutputDirectory(home.resolve("test-output").toString());
		testng.setTestSuites(Collections.singletonList(suite.toString()));
		testng.addListener((org.testng.ITestNGListener) results);
		for (org.testng.ITestNGListener listener : listeners) {
			testng.addListener(listener);
		}
		testng.run();
		return results;
	}

	public static ITestResult find(TestListenerAdapter results, String method) {
		// Searches passed, then failed, then skipped results and returns the first whose method
		// name matches. If none matches, it throws an AssertionError so the calling test fails.
		for (java.util.List<ITestResult> each : java.util.Arrays.asList(results.getPassedTests(), results.getFailedTests(), results.getSkippedTests())) {
			for (ITestResult r : each) {
				if (r.getMethod().getMethodName().equals(method)) {
					return r;
				}
			}
		}
		throw new AssertionError("no result for " + method);
	}
}
