/*
 * Builds a home with gtaf.config, a Derby Hibernate config and a suite XML. It then starts
 * PressWindow on an Xvfb display and runs TestNG on ImageScript as a separate JVM on that display.
 * The window writes its button picture into the home's images folder, where PressScreen looks for
 * it, so the test waits for that file before starting the script. The test passes when TestNG
 * reports one passed test and the pressed file exists, which only the button's action writes.
 */
package com.normeria.testautomation.runtime.visual.ui;

import static org.junit.Assert.assertTrue;

import com.normeria.testautomation.runtime.screenbot.DesktopStandIns;
import com.normeria.testautomation.runtime.screenbot.Xvfb;

import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Image elements: a TestNG script (ImageScript) run as a user runs it clicks a button of a window on the X display
 * through the picture of the button, cut from that window.
 */
public class PhysicalMonitorScreenTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 150000)
	public void scriptClicksTheImageElementOnTheScreen() throws Exception {
		Path home = tmp.newFolder("home").toPath();
		Path image = Files.createDirectories(home.resolve("images")).resolve("press.png");
		Path pressed = home.resolve("pressed.txt");
		// The OS picks both ports through port 0, and each socket is closed before the programs
		// bind the port.
		int derby = freePort(), web = freePort();
		Files.write(home.resolve("gtaf.config"), ("derby.port=" + derby + "\nweb.server.port=" + web + "\n").getBytes(StandardCharsets.UTF_8));
		try (InputStream cfg = getClass().getResourceAsStream("/derby.hibernate.cfg.xml")) {
			String xml = new String(cfg.readAllBytes(), StandardCharsets.UTF_8).replace("localhost:1527", "localhost:" + derby);
			Files.write(home.resolve("derby.hibernate.cfg.xml"), xml.getBytes(StandardCharsets.UTF_8));
		}
		Files.write(home.resolve("suite.xml"), ("<!DOCTYPE suite SYSTEM \"http://testng.org/testng-1.0.dtd\">\n<suite name=\"Images\">\n"
				+ "  <parameter name=\"baseurl\" value=\"http://127.0.0.1:" + web + "/\"/>\n"
				+ "  <test name=\"ImageScript\"><classes><class name=\"" + ImageScript.class.getName() + "\"/></classes></test>\n"
				+ "</suite>\n").getBytes(StandardCharsets.UTF_8));

		Process window = null;
		try (Xvfb x = new Xvfb()) {
			ProcessBuilder program = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
					DesktopStandIns.classPath(), PressWindow.class.getName(), image.toString(), pressed.toString())
					.redirectErrorStream(true).redirectOutput(home.resolve("window.log").toFile());
			program.environment().put("DISPLAY", x.display);
			window = program.start();
			// Waits up to 100 × 200 ms, about 20 seconds, for the picture to appear under its
			// final name.
			for (int i = 0; i < 100 && !Files.exists(image); i++)
				Thread.sleep(200);
			assertTrue("the window's picture was cut", Files.exists(image));

			Process run = DesktopStandIns.java(home, x.display, home.resolve("no-tree.xml"), Collections.emptyMap(), "org.testng.TestNG", "-d",
					home.resolve("test-output").toString(), home.resolve("suite.xml").toString());
			// The script gets up to 120 seconds, within the 150 seconds allowed for the whole
			// test.
			assertTrue(run.waitFor(120, TimeUnit.SECONDS));
		} finally {
			// Runs whether or not the script finished, so neither the window nor the processes
			// started for the home outlive the test.
			if (window != null)
				window.destroy();
			DesktopStandIns.endProcessesOf(home);
		}
		String results = new String(Files.readAllBytes(home.resolve("test-output/testng-results.xml")), StandardCharsets.UTF_8);
		String log = new String(Files.readAllBytes(home.resolve("user.log")), StandardCharsets.UTF_8);
		// On failure the message shows at most the last 6000 characters of user.log, then the
		// TestNG results. Math.max keeps the start at 0 when the log is shorter.
		assertTrue(log.substring(Math.max(0, log.length() - 6000)) + results, results.contains("passed=\"1\""));
		assertTrue("the button was pressed", Files.exists(pressed));
	}

	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
