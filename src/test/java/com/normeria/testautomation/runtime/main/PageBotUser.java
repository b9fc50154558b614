package com.normeria.testautomation.runtime.main;

import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.starter.PageBotStarter;
import com.normeria.testautomation.runtime.starter.RecorderStarter;
import com.normeria.testautomation.runtime.starter.ServiceRecorderStarter;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.chrome.ChromeDriver;

/**
 * The user's part of a PageBot session, played in the program's own JVM (started by PageBotRun
 * with an X display): runs PageBot main, clicks a button of the Bot Selector, then uses the
 * browser the bot opened and answers the bot's dialogs. Lines starting with "USER " report what it
 * saw. Arguments: bot (PageBot, Recorder, ServiceRecorder, or Selector to stop after the click)
 * and the base URL of the served page.
 */
public class PageBotUser {

	private static final long TIMEOUT_MS = 60_000;

	public static void main(String[] args) throws Exception {
		String bot = args[0];
		String page = args[1] + "/index.html";
		PageBot.main(new String[0]);

		Stage selector = waitFor(() -> fx(() -> javafx.stage.Window.getWindows().stream()
				.filter(w -> w instanceof Stage && "Bot Selector".equals(((Stage) w).getTitle()) && w.isShowing())
				.map(w -> (Stage) w).findFirst().orElse(null)));
		List<Button> buttons = fx(() -> {
			List<Button> found = new ArrayList<>();
			for (Node node : selector.getScene().getRoot().getChildrenUnmodifiable()) {
				if (node instanceof Button && ((Button) node).getGraphic() != null) {
					found.add((Button) node);
				}
			}
			return found;
		});
		report("selector buttons=" + buttons.size() + " size=" + (int) selector.getScene().getWidth() + "x"
				+ (int) selector.getScene().getHeight() + " undecorated=" + (selector.getStyle() == StageStyle.UNDECORATED));

		int index = "Recorder".equals(bot) ? 1 : "ServiceRecorder".equals(bot) ? 2 : 0;
		fx(() -> {
			buttons.get(index).fire();
			return null;
		});
		waitFor(() -> selector.isShowing() ? null : Boolean.TRUE);
		report("selector closed, selectedBot=" + PageBot.selectedBot);

		switch (bot) {
			case "Selector":
				ChromeDriver selected = driverOf(PageBotStarter.class);
				report("browser opened");
				selected.close();
				break;
			case "PageBot":
				pageBot(driverOf(PageBotStarter.class), page);
				break;
			case "Recorder":
				answer("PageBot Recorder", JOptionPane.OK_OPTION);
				recorder(driverOf(RecorderStarter.class), page);
				break;
			case "ServiceRecorder":
				serviceRecorder(driverOf(ServiceRecorderStarter.class), page);
				break;
			default:
				throw new IllegalArgumentException(bot);
		}
	}

	private static void pageBot(ChromeDriver driver, String page) throws Exception {
		Path pageObject = Toolbox.getHomeDirectoryPath().resolve("src").resolve("pages").resolve("LoginPage.java");
		driver.get(page);
		click(driver, "pagebot_capture");
		answer(".:PageBot:.", JOptionPane.OK_OPTION);
		cleared(driver, "dom");
		report("captured page");

		// A field the user adds by hand survives a re-capture of the page.
		String withManualField = new String(Files.readAllBytes(pageObject), "UTF-8").replace(" * Start of manually defined Fields\n */\n",
				" * Start of manually defined Fields\n */\n\tpublic Text myOwnField;\n");
		Files.write(pageObject, withManualField.getBytes("UTF-8"));
		click(driver, "pagebot_capture");
		answer("File already exist", JOptionPane.YES_OPTION);
		answer(".:PageBot:.", JOptionPane.OK_OPTION);
		cleared(driver, "dom");
		report("captured page again");

		// Add picked twice: the second fields go in beside the first ones
		for (By picked : new By[] {By.id("banner"), By.tagName("h1")}) {
			click(driver, "pagebot_pick");
			driver.findElement(picked).click();
			click(driver, "pagebot_pick");
			// parent_frames is the last key the bot clears after an update; set here, its removal shows the clearing is
			// done, so the frame capture below is not cleared with it
			driver.executeScript("sessionStorage.setItem('parent_frames', '[]')");
			click(driver, "pagebot_add");
			cleared(driver, "parent_frames");
			report("added picked element");
		}

		click(driver, "pagebot_capture_frame");
		answer(".:PageBot:.", JOptionPane.OK_OPTION);
		cleared(driver, "frame_dom");
		report("captured frame");

		driver.get(page.replace("index.html", "fef.html"));
		click(driver, "pagebot_capture_fef");
		// the last of the keys the bot clears, so the window is not closed while it still clears the others
		cleared(driver, "fefInfo");
		report("captured FEF app");
		driver.close();
	}

	private static void recorder(ChromeDriver driver, String page) throws Exception {
		driver.get(page);
		click(driver, "page_bot_recording_button");
		waitFor(() -> driver.executeScript("return sessionStorage.getItem('SESSION_ID')"));
		report("recording");
		driver.findElement(By.id("userName")).sendKeys("alice");
		driver.findElement(By.id("loginButton")).click();
		waitFor(() -> String.valueOf(driver.executeScript("return document.getElementById('pagebot_pulse').textContent"))
				.startsWith("2 recorded") ? true : null);
		click(driver, "page_bot_recording_button");
		fill(".:PageBot:.", "ABC-12", "Login");
		String script = waitFor(() -> {
			Object text = driver.executeScript("return document.getElementById('textAreaToCopy').value");
			return text == null || text.toString().isEmpty() ? null : text.toString();
		});
		report("script shown: " + script.contains("class ABC12_Login"));
		driver.close();
	}

	private static void serviceRecorder(ChromeDriver driver, String page) throws Exception {
		driver.get(page);
		driver.findElement(By.id("loginButton")).click();
		// The bot reads REQUESTS every 200 ms and marks the newest call it read with lastTimeStamp.
		waitFor(() -> driver.executeScript("var calls = JSON.parse(sessionStorage.getItem('REQUESTS') || '[]');"
				+ "var newest = calls.map(function (c) { return c.timeStamp; }).sort().pop();"
				+ "return calls.length === 2 && sessionStorage.getItem('lastTimeStamp') === newest ? true : null;"));
		report("calls made");
		driver.close();
		fill("Service Recorder", "SRV-7", "Orders");
	}

	/** Waits until the bot has cleared what it read (after its message is answered). */
	private static void cleared(ChromeDriver driver, String key) throws Exception {
		waitFor(() -> driver.executeScript("return sessionStorage.getItem(arguments[0])", key) == null ? true : null);
	}

	/** The bot's browser, once its service has opened it. */
	private static ChromeDriver driverOf(Class<?> serviceClass) throws Exception {
		Field field = serviceClass.getDeclaredField("driver");
		field.setAccessible(true);
		return waitFor(() -> {
			try {
				return (ChromeDriver) field.get(Toolbox.getStarterService(serviceClass.asSubclass(com.google.common.util.concurrent.Service.class)));
			} catch (RuntimeException notYet) {
				return null;
			}
		});
	}

	/** Clicks an element of the page or of the extension's panel once it is there. */
	private static void click(ChromeDriver driver, String id) throws Exception {
		waitFor(() -> driver.findElements(By.id(id)).isEmpty() ? null : true);
		((JavascriptExecutor) driver).executeScript("document.getElementById(arguments[0]).click()", id);
	}

	/** Answers the next dialog with this title. */
	private static void answer(String title, int option) throws Exception {
		JOptionPane pane = dialog(title);
		SwingUtilities.invokeAndWait(() -> pane.setValue(option));
		report("answered '" + title + "'");
	}

	/** Fills the first text fields of the next dialog with this title and confirms it. */
	public static void fill(String title, String... values) throws Exception {
		JOptionPane pane = dialog(title);
		SwingUtilities.invokeAndWait(() -> {
			List<JTextField> fields = new ArrayList<>();
			textFields(pane, fields);
			for (int i = 0; i < values.length; i++) {
				fields.get(i).setText(values[i]);
			}
			pane.setValue(JOptionPane.OK_OPTION);
		});
		report("filled '" + title + "'");
	}

	private static JOptionPane dialog(String title) throws Exception {
		return waitFor(() -> {
			for (java.awt.Window window : java.awt.Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
					return (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
				}
			}
			return null;
		});
	}

	private static void textFields(Container container, List<JTextField> found) {
		for (Component each : container.getComponents()) {
			if (each instanceof JTextField) {
				found.add((JTextField) each);
			} else if (each instanceof Container) {
				textFields((Container) each, found);
			}
		}
	}

	private static <T> T fx(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<>(call);
		Platform.runLater(task);
		return task.get();
	}

	private static <T> T waitFor(Callable<T> condition) throws Exception {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (System.currentTimeMillis() < end) {
			T value;
			try {
				value = condition.call();
			} catch (IllegalStateException fxGone) {
				value = null;
			}
			if (value != null) {
				return value;
			}
			Thread.sleep(200);
		}
		report("timed out");
		System.exit(3);
		return null;
	}

	private static void report(String line) {
		System.out.println("USER " + line);
	}
}
