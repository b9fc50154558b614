package com.normeria.testautomation.runtime.screenbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DesktopBot as a user starts it, against the WinAppDriver stand-in of stubs/winappdriver over a window tree.
 */
public class ScreenBotTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Browse picks the program and Create writes its screen class; Scan lists the window, Update adds the new element
	 * and keeps the manual block and the images' location.
	 */
	@Test(timeout = 120000)
	public void browseCreatesAndScanUpdatesTheScreenClass() throws Exception {
		Path home = tmp.newFolder("home").toPath();
		Path app = home.resolve("apps/logo.exe");
		Files.createDirectories(app.getParent());
		// A copy of /bin/sleep stands in for the program, so the test needs a Unix host; started
		// with 120 below, it stays alive for up to 120 seconds unless destroyed.
		Files.copy(Paths.get("/bin/sleep"), app);
		Path tree = home.resolve("desktop-tree.xml");
		String xml = new String(Files.readAllBytes(Paths.get("src/test/resources/desktop/desktop-tree.xml")), StandardCharsets.UTF_8)
				.replace("@APP@", app.toString());
		Files.write(tree, xml.getBytes(StandardCharsets.UTF_8));
		Path changed = home.resolve("changed-tree.xml");
		// Inserts Apply just before OK, the one new element that Update must add as the apply
		// field.
		Files.write(changed, xml.replace("<Button Name=\"OK\"", "<Button Name=\"Apply\" AutomationId=\"2\" ClassName=\"Button\"/><Button Name=\"OK\"")
				.getBytes(StandardCharsets.UTF_8));
		Path out = home.resolve("out");
		Path screenClass = out.resolve("logo/screens/LogoViewer.java");

		Process running = new ProcessBuilder(app.toString(), "120").start();
		try (Xvfb x = new Xvfb()) {
			Process user = DesktopStandIns.java(home, x.display, tree, java.util.Collections.<String, String> emptyMap(), ScreenBotUser.class.getName(), "Logo Viewer", screenClass.toString(),
					changed.toString(), tree.toString(), app.toString(), "-Doutput.path=" + out);
			// 100 seconds leaves room inside the 120 second test timeout, so a hung child fails
			// here and the cleanup in finally still runs.
			assertTrue(user.waitFor(100, TimeUnit.SECONDS));
			String log = new String(Files.readAllBytes(home.resolve("user.log")), StandardCharsets.UTF_8);
			assertEquals(log, 0, user.exitValue());
		} finally {
			// Runs even when an assertion fails, so neither the sleeping program nor anything
			// started from home outlives the test.
			running.destroy();
			DesktopStandIns.endProcessesOf(home);
		}

		String code = new String(Files.readAllBytes(screenClass), StandardCharsets.UTF_8);
		assertTrue(code, code.startsWith("package logo.screens;"));
		// Expects the program path as a drive-Z path in which each slash becomes an escaped
		// backslash; for example /tmp/h/apps/logo.exe gives Z:\\tmp\\h\\apps\\logo.exe inside the
		// generated string literal.
		assertTrue(code, code.contains("APP_PATH = \"Z:" + app.toString().replace("/", "\\\\") + "\";"));
		assertTrue(code, code.contains("@FindBy(how = How.NAME, using = \"OK\")"));
		assertTrue(code, code.contains("public DesktopButton apply;"));
		assertTrue(code, code.contains("public DesktopCheckBox wordWrap;"));
		// ScreenBotUser wrote this line and the images annotation between Create and Update, so
		// finding both shows that Update keeps them.
		assertTrue(code, code.contains("public String kept = \"by hand\";"));
		assertTrue(code, code.contains(ScreenBotUser.IMAGES + "\npublic class LogoViewer"));
		// out serves as the source path, so the generated class must compile against the classes
		// and sources that sit next to it.
		DesktopStandIns.assertCompiles(screenClass, home.resolve("classes"), out);
	}
}
