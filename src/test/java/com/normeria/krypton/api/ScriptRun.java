/*
 * Each run writes config files and a suite XML into a fresh temp home, then starts a child JVM on
 * TestNG with that home as its working directory and a private Xvfb display. It waits for the
 * child, then turns testng-results.xml into the status, message and reporterOutput collections,
 * keyed by test name and method name. Suite and test parameters come from the caller, usually from
 * params with the base URL, and ports come from freePort. summary formats the result for assertion
 * messages and adds the failure cause from the run log.
 */
package com.normeria.krypton.api;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FileUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Runs test scripts the way a user does: {@code java ... org.testng.TestNG suite.xml} in a home directory of its own
 * (gtaf.config and derby.hibernate.cfg.xml on free loopback ports, private user.home), under an Xvfb display of its
 * own, and reads TestNG's testng-results.xml back.
 */
public final class ScriptRun {

	/** An X display of its own: Xvfb picks a free display number and tells it. */
	public static final class Display implements AutoCloseable {
		private final Process xvfb;
		public final String name;

		public Display() throws Exception {
			// With -displayfd 1, Xvfb picks an unused display and writes its number on stdout once
			// it is ready, so reading that line also waits for the server to start.
			xvfb = new ProcessBuilder("Xvfb", "-displayfd", "1", "-screen", "0", "1280x1024x24").redirectError(ProcessBuilder.Redirect.DISCARD).start();
			name = ":" + new BufferedReader(new InputStreamReader(xvfb.getInputStream(), StandardCharsets.US_ASCII)).readLine().trim();
		}

		@Override
		public void close() {
			xvfb.destroy();
		}
	}

	/** "test name.method name" to status (PASS, FAIL, SKIP) */
	public final Map<String, String> status = new LinkedHashMap<>();
	/** "test name.method name" to exception message (FAIL/SKIP) */
	public final Map<String, String> message = new LinkedHashMap<>();
	/** Reporter.log lines of all methods */
	public final List<String> reporterOutput = new ArrayList<>();
	/**
	 * The combined stdout and stderr of the script JVM, set only after the process has ended.
	 */
	public String log;

	private ScriptRun() {
	}

	/** One {@code <test>} of the suite: a script class and its own parameters. */
	public static final class Entry {
		final String name;
		final Class<?> script;
		final Map<String, String> params;

		public Entry(String name, Class<?> script, Map<String, String> params) {
			this.name = name;
			this.script = script;
			this.params = params;
		}
	}

	/** One test per script class, named after it. */
	public static ScriptRun run(Map<String, String> params, Class<?>... scripts) throws Exception {
		// Each script class becomes its own test with no test parameters, named by its simple
		// class name, so status keys look like BrowserActionsScript.drivesChromium.
		List<Entry> tests = new ArrayList<>();
		for (Class<?> script : scripts)
			tests.add(new Entry(script.getSimpleName(), script, Collections.<String, String> emptyMap()));
		return run(params, Collections.<String, String> emptyMap(), tests);
	}

	/** Runs the tests with the suite parameters; sysProps are given to the script JVM with -D. */
	public static ScriptRun run(Map<String, String> params, Map<String, String> sysProps, List<Entry> tests) throws Exception {
		Path home = Files.createTempDirectory("webauto-home");
		// Both ports go into gtaf.config; the Derby port also replaces localhost:1527 in the
		// copied Hibernate config, so the script's database client follows the same server.
		int derby = freePort(), web = freePort();
		Files.write(home.resolve("gtaf.config"), ("derby.port=" + derby + "\nweb.server.port=" + web + "\n").getBytes(StandardCharsets.UTF_8));
		try (InputStream cfg = ScriptRun.class.getResourceAsStream("/derby.hibernate.cfg.xml")) {
			String xml = new String(cfg.readAllBytes(), StandardCharsets.UTF_8).replace("localhost:1527", "localhost:" + derby);
			Files.write(home.resolve("derby.hibernate.cfg.xml"), xml.getBytes(StandardCharsets.UTF_8));
		}
		// Suite-level parameters come before the tests; each test then gets its own parameter
		// block and a single class.
		StringBuilder suite = new StringBuilder("<!DOCTYPE suite SYSTEM \"http://testng.org/testng-1.0.dtd\">\n<suite name=\"WebSuite\">\n");
		parameters(suite, params);
		for (Entry test : tests) {
			suite.append("  <test name=\"").append(test.name).append("\">\n");
			parameters(suite, test.params);
			suite.append("    <classes><class name=\"").append(test.script.getName()).append("\"/></classes>\n  </test>\n");
		}
		suite.append("</suite>\n");
		Files.write(home.resolve("suite.xml"), suite.toString().getBytes(StandardCharsets.UTF_8));

		ScriptRun run = new ScriptRun();
		try (Display x = new Display()) {
			String display = x.name;
			List<String> cmd = new ArrayList<>();
			cmd.add(System.getProperty("java.home") + "/bin/java");
			cmd.add("--add-opens");
			cmd.add("java.base/java.lang=ALL-UNNAMED");
			cmd.add("--add-opens");
			cmd.add("java.base/java.util=ALL-UNNAMED");
			cmd.add("--add-opens");
			cmd.add("java.sql/java.sql=ALL-UNNAMED");
			// A private user.home keeps the child's per-user files inside the temp home.
			cmd.add("-Duser.home=" + home.resolve("user"));
			for (Map.Entry<String, String> p : sysProps.entrySet())
				cmd.add("-D" + p.getKey() + "=" + p.getValue());
			cmd.add("-cp");
			cmd.add(System.getProperty("java.class.path"));
			cmd.add("org.testng.TestNG");
			cmd.add("-d");
			cmd.add(home.resolve("test-output").toString());
			cmd.add(home.resolve("suite.xml").toString());
			// stdout and stderr go together into run.log in the home, which is read back once the
			// process exits.
			ProcessBuilder pb = new ProcessBuilder(cmd).directory(home.toFile()).redirectErrorStream(true)
					.redirectOutput(home.resolve("run.log").toFile());
			// The child's browser draws on the Xvfb display, which stays up until the try block
			// closes it after the process has ended.
			pb.environment().put("DISPLAY", display);
			Process java = pb.start();
			// A run longer than 240 seconds is killed and reported with the log path, and the home
			// is left in place.
			if (!java.waitFor(240, TimeUnit.SECONDS)) {
				java.destroyForcibly();
				throw new AssertionError("script run did not end; log: " + home.resolve("run.log"));
			}
		}
		run.log = new String(Files.readAllBytes(home.resolve("run.log")), StandardCharsets.UTF_8);
		File results = home.resolve("test-output/testng-results.xml").toFile();
		// Without a results file TestNG did not finish, and the kept run.log shows why.
		if (!results.exists())
			throw new AssertionError("no testng-results.xml; log: " + home.resolve("run.log"));
		NodeList methods = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(results).getElementsByTagName("test-method");
		for (int i = 0; i < methods.getLength(); i++) {
			Element m = (Element) methods.item(i);
			// In testng-results.xml a test-method element sits in a class element inside a test
			// element, so two parents up gives the test name used in the keys.
			String test = ((Element) m.getParentNode().getParentNode()).getAttribute("name");
			// Configuration methods are skipped, so only real test methods get a status.
			if ("true".equals(m.getAttribute("is-config")))
				continue;
			run.status.put(test + "." + m.getAttribute("name"), m.getAttribute("status"));
			NodeList msg = m.getElementsByTagName("message");
			// Only the first message element is kept, trimmed; a method without one gets no entry
			// in message.
			if (msg.getLength() > 0)
				run.message.put(test + "." + m.getAttribute("name"), msg.item(0).getTextContent().trim());
			NodeList lines = m.getElementsByTagName("line");
			// Reporter lines of all methods are appended in document order to one shared list.
			for (int j = 0; j < lines.getLength(); j++)
				run.reporterOutput.add(lines.item(j).getTextContent().trim());
		}
		// The home is deleted only when the run gets this far; the error paths above keep it, so
		// the log path in their messages stays valid.
		FileUtils.deleteQuietly(home.toFile());
		return run;
	}

	private static void parameters(StringBuilder suite, Map<String, String> params) {
		for (Map.Entry<String, String> p : params.entrySet())
			suite.append("  <parameter name=\"").append(p.getKey()).append("\" value=\"").append(p.getValue()).append("\"/>\n");
	}

	/** Suite parameters of a run against a loopback site: its base URL and a short implicit wait. */
	public static Map<String, String> params(String baseUrl) {
		Map<String, String> params = new LinkedHashMap<>();
		params.put("baseurl", baseUrl);
		params.put("implicitlyWaitTime", "2");
		return params;
	}

	/** A free port of the range given to these tests (24000-24999), on loopback. */
	public static int freePort() {
		// Scanning starts at a random port in 24000-24899 and counts upward; for example, a start
		// of 24870 tries 24870 through 24999 and throws if all of them are taken, without trying
		// lower ports.
		for (int port = 24000 + (int) (Math.random() * 900); port < 25000; port++) {
			// The probe socket is closed on return, so the port is free again for the caller to
			// bind; it is not reserved.
			try (ServerSocket s = new ServerSocket(port, 1, java.net.InetAddress.getLoopbackAddress())) {
				return port;
			} catch (Exception busy) {
				// next
			}
		}
		throw new IllegalStateException("no free port in 24000-24999");
	}

	/** "name=STATUS (message)" per method, for assertion messages. */
	public String summary() {
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, String> e : status.entrySet())
			b.append(e.getKey()).append('=').append(e.getValue()).append(message.containsKey(e.getKey()) ? " (" + message.get(e.getKey()) + ")" : "").append('\n');
		// For a log of 3000 characters with the cause at index 1000, characters 1000 to 2499 are
		// appended after the status lines.
		int cause = log.indexOf("FAILED CAUSE:");
		return cause < 0 ? b.toString() : b.append(log, cause, Math.min(log.length(), cause + 1500)).toString();
	}
}
