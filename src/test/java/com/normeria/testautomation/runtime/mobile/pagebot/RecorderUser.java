/*
 * Opens the recorder window directly from mobile_bot.fxml with a hand-built PageController, then
 * drives it through the FxUser helpers and prints the labelled lines that PageControllerTest
 * matches. The JavaFX toolkit is started by hand because there is no Application class. The window
 * is built on the FX thread, while this thread waits on it. Buttons are found once by their text.
 * Each save is confirmed by polling for its file under args[1] rather than through the UI, and the
 * Appium server on the bot port is stopped before every exit.
 */
package com.normeria.testautomation.runtime.mobile.pagebot;

import static com.normeria.testautomation.runtime.mobile.FxUser.answer;
import static com.normeria.testautomation.runtime.mobile.FxUser.fx;
import static com.normeria.testautomation.runtime.mobile.FxUser.press;
import static com.normeria.testautomation.runtime.mobile.FxUser.waitFor;
import static com.normeria.testautomation.runtime.mobile.FxUser.window;

import com.normeria.testautomation.runtime.core.util.GTAFConfig;
import com.normeria.testautomation.runtime.mobile.starter.AppiumStarter;
import com.normeria.testautomation.runtime.starter.CommandLineStarter;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.stage.Stage;

/**
 * A user of the Mobile Bot recorder, run in a JVM of its own: the window is opened as the chooser opens it, for the app
 * file args[0] on emulator-5554; the user saves the page object com.example.pages.LoginPage under the product root
 * args[1], types "bob" into the user name, taps login and saves the script TC_101 as LoginScript. With args[2] as the
 * app type (e.g. Hybrid) the user only saves the page object.
 */
public class RecorderUser {

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		// The GTAF configuration is loaded first, so the controller created below can read
		// settings from it.
		CommandLineStarter.loadGTAFConfiguration();
		// Platform.startup starts the toolkit with an empty start action; it must come before
		// runLater.
		Platform.startup(() -> {
		});
		MobileConfiguration configuration = new MobileConfiguration.Builder("ANDROID")
				.withVirtualDeviceName("emulator-5554 (Android_SDK_built_for_x86 - emulator)")
				.withDeviceName("emulator-5554").withAppFileOrUrl(args[0]).withAppType(args.length > 2 ? args[2] : "Native").build();
		Platform.runLater(() -> {
			try {
				FXMLLoader loader = new FXMLLoader(RecorderUser.class.getResource("/mobile-bot/mobile_bot.fxml"));
				PageController controller = new PageController(configuration);
				// The factory always returns the one controller built above, so the FXML binds to
				// that instance and its configuration.
				loader.setControllerFactory(type -> controller);
				Stage stage = new Stage();
				Scene scene = new Scene(loader.load());
				stage.setScene(scene);
				stage.show();
				// The controller gets the scene only after it is shown.
				controller.setScene(scene);
			} catch (Exception e) {
				// If loading fails, the trace is printed and no window appears, so the following
				// wait on window is what stalls.
				e.printStackTrace();
			}
		});
		Scene recorder = window("#elementList");
		ListView<String> elements = (ListView<String>) recorder.lookup("#elementList");
		System.out.println("Elements: " + waitFor(() -> fx(() -> elements.getItems().isEmpty() ? null : new ArrayList<>(elements.getItems()))));
		// The buttons are collected once on the FX thread, and button() picks from this list by
		// text.
		List<Button> buttons = fx(() -> {
			List<Button> all = new ArrayList<>();
			recorder.getRoot().lookupAll(".button").forEach(b -> all.add((Button) b));
			return all;
		});

		press(button(buttons, "Save Page Object"));
		// The first prompt takes the package and class name, and the second takes the product
		// root.
		answer("com.example.pages", "LoginPage");
		answer(args[1]);
		waitFor(() -> Files.exists(Paths.get(args[1], "com/example/pages/LoginPage.java")) ? true : null);
		// A run given an app type stops after the page object is saved, which is what the hybrid
		// test needs.
		if (args.length > 2) {
			AppiumStarter.getInstance().shutDown(GTAFConfig.DEFAULT_APPIUM_BOT_PORT.intValue());
			System.exit(0);
		}

		ComboBox<String> action = (ComboBox<String>) recorder.lookup("#actionCombo");
		// The element is chosen by name and the action set before recording, because Perform and
		// Record acts on the current selection and action.
		fx(() -> { select(elements, "username"); action.setValue("type"); return null; });
		press(button(buttons, "Perform and Record"));
		answer("bob");
		fx(() -> { select(elements, "login"); action.setValue("click"); return null; });
		// The list already holds two lines, the atPage line and the type step, before the click is
		// recorded; that makes the three steps printed below.
		waitFor(() -> fx(() -> ((ListView<String>) recorder.lookup("#recordList")).getItems().size() == 2 ? true : null));
		fx(() -> { button(buttons, "Perform and Record").fire(); return null; });
		System.out.println("Steps: " + fx(() -> new ArrayList<>(((ListView<String>) recorder.lookup("#recordList")).getItems())));

		press(button(buttons, "Save Script"));
		answer("TC_101", "LoginScript");
		waitFor(() -> Files.exists(Paths.get(args[1], "com/example/pages/LoginScript.java")) ? true : null);
		AppiumStarter.getInstance().shutDown(GTAFConfig.DEFAULT_APPIUM_BOT_PORT.intValue());
		System.exit(0);
	}

	/**
	 * get() throws NoSuchElementException when no button has that text.
	 */
	private static Button button(List<Button> buttons, String text) {
		return buttons.stream().filter(b -> text.equals(b.getText())).findFirst().get();
	}

	/**
	 * Items are matched on a space followed by the name, so "login" matches "AndroidButton login".
	 * If nothing matches, the selection is left unchanged.
	 */
	private static void select(ListView<String> elements, String name) {
		elements.getItems().stream().filter(item -> item.endsWith(" " + name)).findFirst()
				.ifPresent(item -> elements.getSelectionModel().select(item));
	}
}
