/*
 * Runs SnippingUser in its own JVM on an Xvfb display, waits for it to exit, then checks the image
 * and the screen class it left under a temporary home. The child's log is the message of each
 * process assertion, so a hang or failure shows how far the user got.
 */
package com.normeria.testautomation.runtime.screenbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Image snipping in the Screen Bot: Ctrl opens the selection window, the element popup generates the image and the
 * screen class with the new ImageElement field, and the Screen Bot stays open.
 */
public class SnippingTest {

	/**
	 * A fresh folder per run, so files from an earlier run cannot satisfy the checks.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 120000)
	public void snippedElementIsSavedAndAddedToTheScreenClass() throws Exception {
		Path home = tmp.newFolder("home").toPath();
		Files.createDirectories(home.resolve("src"));
		try (Xvfb x = new Xvfb()) {
			// The drag runs from (100,100) to (220,160); the element is okButton, the application
			// notes and the screen MainWindow, as SnippingUser reads args[4], args[5] and args[6].
			Process user = DesktopStandIns.java(home, x.display, home.resolve("none.xml"), Collections.<String, String> emptyMap(),
					SnippingUser.class.getName(), "100", "100", "220", "160", "okButton", "notes", "MainWindow");
			// Waits 100 seconds, under the 120-second test timeout, so there is still time to read
			// the log and fail with it.
			boolean ended = user.waitFor(100, TimeUnit.SECONDS);
			String log = new String(Files.readAllBytes(home.resolve("user.log")), StandardCharsets.UTF_8);
			assertTrue(log, ended);
			assertEquals(log, 0, user.exitValue());
			// SnippingUser prints this after turning snipping off; true means the Screen Bot
			// window is still showing.
			assertTrue(log, log.contains("Screen Bot open: true"));
		}
		// The application and screen names typed in the popup set this folder.
		Path screens = home.resolve("src/desktop/notes/screens");
		BufferedImage image = ImageIO.read(screens.resolve("images/okButton.png").toFile());
		// The size of the dragged rectangle: 220 - 100 = 120 wide, 160 - 100 = 60 high.
		assertEquals(120, image.getWidth());
		assertEquals(60, image.getHeight());
		String code = new String(Files.readAllBytes(screens.resolve("MainWindow.java")), StandardCharsets.UTF_8);
		assertTrue(code, code.contains("@FindByImageResourceLocation(\"desktop/notes/screens/images/\")"));
		assertTrue(code, code.contains("@FindByImage(value = \"okButton.png\", resolution = @ScreenResolution(width = 1280, height = 1024), offset =  @Offset(x = 0, y = 0))"));
		assertTrue(code, code.contains("public ImageElement okButton;"));
		// The generated class must compile against the src tree, not just contain the expected
		// text.
		DesktopStandIns.assertCompiles(screens.resolve("MainWindow.java"), home.resolve("classes"), home.resolve("src"));
	}
}
