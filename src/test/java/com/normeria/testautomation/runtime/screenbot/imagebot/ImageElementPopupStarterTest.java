/*
 * Starts ImageElementPopupStarter alone in a child JVM on a virtual display, types into its form
 * with xdotool at fixed window coordinates, and waits for the child's log to report the element it
 * hands on. The JavaFX jars are taken from the test class path and also passed as the module path,
 * with the three modules added by name.
 */
package com.normeria.testautomation.runtime.screenbot.imagebot;

import static org.junit.Assert.assertTrue;

import com.normeria.testautomation.runtime.screenbot.DesktopStandIns;
import com.normeria.testautomation.runtime.screenbot.Xvfb;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The element popup started on its own, as the README starts it: the form is bound to its controller and Generate
 * hands the named element on.
 */
public class ImageElementPopupStarterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test(timeout = 90000)
	public void popupStartedOnItsOwnHandsTheNamedElementOn() throws Exception {
		Path home = tmp.newFolder("home").toPath();
		Path out = home.resolve("popup.log");
		String classPath = DesktopStandIns.classPath();
		// Keeps only entries whose names match javafx-...-linux.jar, so the modules are found only
		// where Linux builds of JavaFX are on the class path.
		String modules = Arrays.stream(classPath.split(File.pathSeparator)).filter(jar -> jar.matches(".*javafx-.*-linux\\.jar"))
				.collect(Collectors.joining(File.pathSeparator));
		try (Xvfb x = new Xvfb()) {
			ProcessBuilder popup = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
					"-Duser.home=" + home, "--module-path", modules, "--add-modules", "javafx.controls,javafx.fxml,javafx.swing", "-cp",
					classPath, ImageElementPopupStarter.class.getName()).directory(home.toFile()).redirectErrorStream(true).redirectOutput(out.toFile());
			popup.environment().put("DISPLAY", x.display);
			Process process = popup.start();
			try {
				// --sync makes xdotool wait until a visible window with that class name shows; it
				// prints the window id, which trim() cleans.
				String window = xdotool(x, "search", "--sync", "--onlyvisible", "--classname", "ImageElementPopupStarter").trim();
				// Coordinates are relative to the window and tied to the form's layout: name field
				// at y 26, application at 86, screen at 118, and the button clicked at (360, 220).
				fill(x, window, 260, 26, "okButton");
				fill(x, window, 260, 86, "notes");
				fill(x, window, 260, 118, "MainWindow");
				xdotool(x, "mousemove", "--window", window, "360", "220", "click", "1");
				String log = "";
				// Polls the log up to 100 times, 100 ms apart, for about 10 seconds in all.
				for (int i = 0; i < 100 && !log.contains("okButton.png -> notes.MainWindow"); i++) {
					Thread.sleep(100);
					log = new String(Files.readAllBytes(out), StandardCharsets.UTF_8);
				}
				assertTrue(log, log.contains("okButton.png -> notes.MainWindow"));
			} finally {
				process.destroy();
			}
		}
	}

	private static void fill(Xvfb x, String window, int fieldX, int fieldY, String text) throws Exception {
		xdotool(x, "mousemove", "--window", window, String.valueOf(fieldX), String.valueOf(fieldY), "click", "1");
		xdotool(x, "type", "--delay", "30", text);
	}

	private static String xdotool(Xvfb x, String... args) throws Exception {
		// Each xdotool call is wrapped in timeout 30, so a search that never finds its window ends
		// after 30 seconds instead of blocking the test.
		String[] command = new String[args.length + 3];
		command[0] = "timeout";
		command[1] = "30";
		command[2] = "xdotool";
		System.arraycopy(args, 0, command, 3, args.length);
		ProcessBuilder builder = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD);
		builder.environment().put("DISPLAY", x.display);
		Process process = builder.start();
		// All output is read before waitFor, so a full pipe can't stall the child.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		process.waitFor();
		return output;
	}
}
