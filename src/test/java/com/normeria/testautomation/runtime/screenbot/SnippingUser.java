package com.normeria.testautomation.runtime.screenbot;

import static com.normeria.testautomation.runtime.screenbot.ScreenBotUser.fx;

import com.normeria.testautomation.runtime.main.DesktopBot;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.stage.Window;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * A user snipping an image element in the Screen Bot, run in a JVM of its own: starts DesktopBot, turns snipping on,
 * confirms the steps and presses Ctrl until the selection window shows; then drags a rectangle from (args[0], args[1])
 * to (args[2], args[3]), clicks its centre, names the element args[4] of screen args[6] of application args[5] in the
 * popup, generates it and turns snipping off.
 */
public class SnippingUser {

	public static void main(String[] args) throws Exception {
		int x1 = Integer.parseInt(args[0]), y1 = Integer.parseInt(args[1]), x2 = Integer.parseInt(args[2]), y2 = Integer.parseInt(args[3]);
		new Thread(() -> DesktopBot.main(new String[0])).start();
		JDialog warning = waitFor(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					return (JDialog) w;
			return null;
		});
		SwingUtilities.invokeAndWait(warning::dispose);

		Scene bot = waitFor(() -> fx(() -> scene("#button_Snipping")));
		Robot robot = new Robot();
		robot.setAutoDelay(50);
		// confirm the pre-steps question and the capture steps, then Ctrl starts the selection through the global key hook
		Platform.runLater(((ToggleButton) bot.lookup("#button_Snipping"))::fire);
		List<Parent> confirmed = new ArrayList<>();
		while (confirmed.size() < 2) {
			DialogPane steps = (DialogPane) waitFor(() -> fx(() -> Window.getWindows().stream().filter(Window::isShowing)
					.map(w -> w.getScene().getRoot()).filter(r -> r instanceof DialogPane && !confirmed.contains(r)).findFirst().orElse(null)));
			confirmed.add(steps);
			fx(() -> {
				for (ButtonType type : steps.getButtonTypes())
					if (type.getButtonData() == ButtonBar.ButtonData.OK_DONE)
						((Button) steps.lookupButton(type)).fire();
				return null;
			});
		}
		// Ctrl again until the selection window shows: the Screen Bot registers the hook only after the steps are closed
		waitFor(() -> {
			robot.keyPress(KeyEvent.VK_CONTROL);
			robot.keyRelease(KeyEvent.VK_CONTROL);
			Thread.sleep(400);
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w.isShowing() && w instanceof javax.swing.JFrame)
					return true;
			return null;
		});
		Thread.sleep(1000);
		System.out.println("Overlay shown");
		robot.mouseMove(x1, y1);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 10; i++)
			robot.mouseMove(x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		Thread.sleep(500);
		robot.mouseMove((x1 + x2) / 2, (y1 + y2) / 2);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);

		Scene popup = waitFor(() -> fx(() -> scene("#text_elementName")));
		System.out.println("Popup shown");
		fx(() -> {
			((TextField) popup.lookup("#text_elementName")).setText(args[4]);
			((RadioButton) popup.lookup("#radio_NewScreen")).fire();
			((TextField) popup.lookup("#textField_AppName")).setText(args[5]);
			((TextField) popup.lookup("#textField_ScreenName")).setText(args[6]);
			return null;
		});
		System.out.println("Filled");
		fx(() -> {
			((Button) popup.lookup("#button_Ok")).fire();
			return null;
		});
		System.out.println("Generating");
		waitFor(() -> fx(() -> popup.lookup("#button_Ok").isDisabled() ? true : null));
		Thread.sleep(1000);
		System.out.println("Element saved");
		fx(() -> { ((ToggleButton) bot.lookup("#button_Snipping")).fire(); return null; });
		Thread.sleep(1000);
		System.out.println("Screen Bot open: " + fx(() -> bot.getWindow().isShowing()));
		System.exit(0);
	}

	private static Scene scene(String selector) {
		return Window.getWindows().stream().filter(Window::isShowing).map(Window::getScene)
				.filter(s -> s != null && s.lookup(selector) != null).findFirst().orElse(null);
	}

	private static <T> T waitFor(Callable<T> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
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
