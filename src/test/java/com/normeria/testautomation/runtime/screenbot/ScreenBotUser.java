/*
 * Drives DesktopBot from inside its own JVM. DesktopBot.main runs on a side thread while this
 * thread polls Swing and JavaFX windows, fires controls on the JavaFX thread through fx(), and
 * types into the native file chooser with a Robot. Each step waits for the state the previous one
 * produces, so the order can't change. Progress lines go to standard out, which DesktopStandIns
 * redirects to user.log. System.exit(0) at the end gives the zero exit code that ScreenBotTest
 * checks.
 */
package com.normeria.testautomation.runtime.screenbot;

import com.normeria.testautomation.runtime.main.DesktopBot;

import java.awt.Component;
import java.awt.Container;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TabPane;
import javafx.stage.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * A user of the Screen Bot, run in a JVM of its own (the PATH holding the WinAppDriver stand-ins is set for it): starts
 * DesktopBot, confirms the prerequisites warning, browses for the program args[4] and creates its screen class args[1],
 * scans and picks its window named by args[0], then adds a manual line and the images' location (as image snipping
 * writes it) to the screen class, lets args[2] (the tree with one more element) replace the tree args[3] and updates
 * the screen class.
 */
public class ScreenBotUser {

	/**
	 * The exact text ScreenBotTest looks for just before the class declaration.
	 */
	static final String IMAGES = "@FindByImageResourceLocation(\"desktop/logo/screens/images/\")";

	public static void main(String[] args) throws Exception {
		Path screenClass = Paths.get(args[1]);
		// Runs on its own thread so this one stays free to drive the windows while DesktopBot.main
		// runs.
		new Thread(() -> DesktopBot.main(new String[0])).start();

		// The first showing Swing dialog is taken as the prerequisites warning.
		JDialog warning = waitFor(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					return (JDialog) w;
			return null;
		});
		System.out.println("Warning shown: " + warning.getTitle());
		SwingUtilities.invokeAndWait(() -> button(warning).doClick());

		// The main window is recognised by its scan button rather than its title; the lookup is
		// retried until the JavaFX toolkit is up and the window shows.
		Scene scene = waitFor(() -> fx(() -> Window.getWindows().stream().filter(Window::isShowing)
				.map(Window::getScene).filter(s -> s.lookup("#btScan") != null).findFirst().orElse(null)));
		System.out.println("Screen Bot shown");
		TabPane captureTabs = (TabPane) scene.lookup("#tabPane");
		// Tab 1 holds Browse and Create; tab 0 is selected again before Scan.
		fx(() -> { captureTabs.getSelectionModel().select(1); return null; });
		Platform.runLater(((Button) scene.lookup("#btBrowse"))::fire);
		// Fixed pause for the native file chooser to open, since nothing here detects it.
		Thread.sleep(3000);
		// the file chooser: paste the program's path into its location field
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(args[4]), null);
		Robot robot = new Robot();
		robot.setAutoDelay(100);
		// Ctrl+L, then Ctrl+V: the first opens the chooser's typed-location field, the second
		// pastes the path from the clipboard, and Enter then accepts it.
		for (int key : new int[] { KeyEvent.VK_L, KeyEvent.VK_V }) {
			robot.keyPress(KeyEvent.VK_CONTROL);
			robot.keyPress(key);
			robot.keyRelease(key);
			robot.keyRelease(KeyEvent.VK_CONTROL);
		}
		robot.keyPress(KeyEvent.VK_ENTER);
		robot.keyRelease(KeyEvent.VK_ENTER);
		Button create = (Button) scene.lookup("#btCreateScreen");
		// Create stays disabled until a program has been taken, so this wait also confirms that
		// the chooser accepted the path.
		waitFor(() -> fx(() -> create.isDisabled() ? null : true));
		fx(() -> { create.fire(); return null; });
		waitFor(() -> Files.exists(screenClass) ? true : null);
		System.out.println("Browsed and created " + screenClass);

		fx(() -> { captureTabs.getSelectionModel().select(0); ((Button) scene.lookup("#btScan")).fire(); return null; });
		@SuppressWarnings("unchecked")
		ComboBox<String> apps = (ComboBox<String>) scene.lookup("#comboApplication");
		// Scan counts as done once the window named by args[0] appears among the combo items.
		waitFor(() -> fx(() -> apps.getItems().contains(args[0]) ? true : null));
		System.out.println("Scanned: " + fx(() -> apps.getItems()));
		fx(() -> { apps.getSelectionModel().select(args[0]); return null; });

		String manual = "\tpublic String kept = \"by hand\";";
		String code = new String(Files.readAllBytes(screenClass), StandardCharsets.UTF_8);
		// String.replace changes every match, so each marker line gets the manual line above it
		// and each "public class" gets the images annotation before it.
		code = code.replace("// -----", manual + "\n\t// -----").replace("public class", IMAGES + "\npublic class");
		Files.write(screenClass, code.getBytes(StandardCharsets.UTF_8));
		// Read after the hand edits, so the wait below ends only once Update writes the file
		// again.
		long created = Files.getLastModifiedTime(screenClass).toMillis();
		// The live tree now gains the Apply button, so Update finds one new element.
		Files.copy(Paths.get(args[2]), Paths.get(args[3]), java.nio.file.StandardCopyOption.REPLACE_EXISTING);

		Button update = (Button) scene.lookup("#btUpdateScreen");
		waitFor(() -> fx(() -> update.isDisabled() ? null : true));
		// A pause of more than a second makes the rewrite's modification time differ from created
		// even where time stamps are kept to the second.
		Thread.sleep(1100);
		fx(() -> { update.fire(); return null; });
		waitFor(() -> Files.getLastModifiedTime(screenClass).toMillis() != created ? true : null);
		Thread.sleep(500);
		System.out.println("Updated " + screenClass);
		System.exit(0);
	}

	/**
	 * Depth-first search for the first JButton, descending into nested containers; returns null
	 * when there is none.
	 */
	private static JButton button(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof JButton)
				return (JButton) c;
			if (c instanceof Container && button((Container) c) != null)
				return button((Container) c);
		}
		return null;
	}

	/** Runs the call on the JavaFX thread and returns its value. */
	static <T> T fx(Callable<T> call) throws Exception {
		// get() blocks until the JavaFX thread has run the call, and rethrows a failure wrapped in
		// an ExecutionException; Platform.runLater throws IllegalStateException while the toolkit
		// is not started, which waitFor treats as not ready yet.
		FutureTask<T> task = new FutureTask<>(call);
		Platform.runLater(task);
		return task.get();
	}

	private static <T> T waitFor(Callable<T> condition) throws Exception {
		// 600 tries 100 ms apart give about 60 seconds per step; a null result from the condition
		// means not ready yet.
		for (int i = 0; i < 600; i++) {
			try {
				T value = condition.call();
				if (value != null)
					return value;
			} catch (IllegalStateException fxNotStarted) {
				// the toolkit is not up yet
			}
			Thread.sleep(100);
		}
		throw new IllegalStateException("Timed out");
	}
}
