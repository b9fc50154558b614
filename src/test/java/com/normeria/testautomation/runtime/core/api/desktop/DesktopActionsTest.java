/*
 * Runs the desktop script suite in a separate JVM on a virtual X display and expects both of its
 * tests to pass. Setup copies xlogo in as logoview.exe and fills the program path into the tree
 * file. It then rewrites LogoViewerScreen's APP_PATH to a Z:\ path and compiles that copy ahead of
 * the class path. Finally it writes the ports, database config and suite XML into the home. After
 * the run it checks that no process of the copied program remains, ends any processes left from
 * the home, and reads TestNG's results.
 */
package com.normeria.testautomation.runtime.core.api.desktop;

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
 * The desktop test API: a TestNG script (DesktopScript) run as a user runs it, against the WinAppDriver stand-in.
 */
public class DesktopActionsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 150000)
	public void scriptOpensTheProgramAndWorksItsWindow() throws Exception {
		Path home = tmp.newFolder("home").toPath();
		Path app = home.resolve("apps/logoview.exe");
		Files.createDirectories(app.getParent());
		// A runnable program under the .exe name that the screen class and the tree refer to.
		Files.copy(Paths.get("/usr/bin/xlogo"), app);
		Path tree = home.resolve("desktop-tree.xml");
		// The tree file's @APP@ placeholder becomes the copied program's path.
		Files.write(tree, new String(Files.readAllBytes(Paths.get("src/test/resources/desktop/desktop-tree.xml")), StandardCharsets.UTF_8)
				.replace("@APP@", app.toString()).getBytes(StandardCharsets.UTF_8));
		// LogoViewerScreen as Scan writes it (APP_PATH the Z:\ path powershell.exe gives), first on the class path
		String pkg = "com/normeria/testautomation/runtime/core/api/desktop/";
		Path screen = Files.createDirectories(home.resolve("src/" + pkg)).resolve("LogoViewerScreen.java");
		// Replaces the quoted logoview.exe with Z: plus the path, each slash turned into an
		// escaped backslash. For example, /tmp/h/apps/logoview.exe becomes
		// Z:\\tmp\\h\\apps\\logoview.exe inside the Java literal.
		Files.write(screen, new String(Files.readAllBytes(Paths.get("src/test/java/" + pkg + "LogoViewerScreen.java")), StandardCharsets.UTF_8)
				.replace("\"logoview.exe\"", "\"Z:" + app.toString().replace("/", "\\\\") + "\"").getBytes(StandardCharsets.UTF_8));
		// Compiling here fails the test early if the rewritten literal is not valid Java.
		DesktopStandIns.assertCompiles(screen, home.resolve("classes"), home.resolve("src"));
		// Two free ports, one for the run's Derby database and one for its web server; the suite's
		// baseurl uses the web port.
		int derby = freePort(), web = freePort();
		Files.write(home.resolve("gtaf.config"), ("derby.port=" + derby + "\nweb.server.port=" + web + "\n").getBytes(StandardCharsets.UTF_8));
		try (InputStream cfg = getClass().getResourceAsStream("/derby.hibernate.cfg.xml")) {
			// The bundled Hibernate config names the Derby port localhost:1527, which is rewritten
			// to the chosen port.
			String xml = new String(cfg.readAllBytes(), StandardCharsets.UTF_8).replace("localhost:1527", "localhost:" + derby);
			Files.write(home.resolve("derby.hibernate.cfg.xml"), xml.getBytes(StandardCharsets.UTF_8));
		}
		Files.write(home.resolve("suite.xml"), ("<!DOCTYPE suite SYSTEM \"http://testng.org/testng-1.0.dtd\">\n<suite name=\"Desktop\">\n"
				+ "  <parameter name=\"baseurl\" value=\"http://127.0.0.1:" + web + "/\"/>\n"
				+ "  <test name=\"DesktopScript\"><classes><class name=\"" + DesktopScript.class.getName() + "\"/></classes></test>\n"
				+ "</suite>\n").getBytes(StandardCharsets.UTF_8));

		// The try closes the virtual display; the finally ends leftover processes even when an
		// assertion fails.
		try (Xvfb x = new Xvfb()) {
			Process run = DesktopStandIns.java(home, x.display, tree, Collections.<String, String> emptyMap(),
					"org.testng.TestNG", "-d", home.resolve("test-output").toString(), home.resolve("suite.xml").toString());
			// 140 seconds stays inside the test's 150-second timeout; a false return means the run
			// did not finish.
			assertTrue(run.waitFor(140, TimeUnit.SECONDS));
			// the programs that the scripts opened end with the JVM
			assertTrue(ProcessHandle.allProcesses().noneMatch(p -> p.info().command().equals(java.util.Optional.of(app.toString()))));
		} finally {
			DesktopStandIns.endProcessesOf(home);
		}
		String results = new String(Files.readAllBytes(home.resolve("test-output/testng-results.xml")), StandardCharsets.UTF_8);
		String log = new String(Files.readAllBytes(home.resolve("user.log")), StandardCharsets.UTF_8);
		// The message carries the last 6000 characters of user.log plus the results, and Math.max
		// covers shorter logs. passed="2" counts both script tests.
		assertTrue(log.substring(Math.max(0, log.length() - 6000)) + results, results.contains("passed=\"2\""));
	}

	/**
	 * Binds port 0 to learn a free port, then closes the socket, so the port is free for the run
	 * to bind.
	 */
	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
