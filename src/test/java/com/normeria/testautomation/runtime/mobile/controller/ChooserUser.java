/*
 * Drives the chooser window that MobileBotSetup opens on another thread, printing one labelled
 * line per step for EmulatorChooserControllerTest to match. Controls are looked up by fx:id on the
 * scene returned by window. Every read or change goes through fx, and asynchronous results are
 * polled with waitFor until the lambda gives a non-null value. The steps must run in order: the
 * scan fills the package combo, the first OK needs its error dialog dismissed, and the recorder
 * opens only after a package is chosen.
 */
package com.normeria.testautomation.runtime.mobile.controller;

import static com.normeria.testautomation.runtime.mobile.FxUser.answer;
import static com.normeria.testautomation.runtime.mobile.FxUser.fx;
import static com.normeria.testautomation.runtime.mobile.FxUser.press;
import static com.normeria.testautomation.runtime.mobile.FxUser.waitFor;
import static com.normeria.testautomation.runtime.mobile.FxUser.window;

import com.normeria.testautomation.runtime.core.util.GTAFConfig;
import com.normeria.testautomation.runtime.main.MobileBotSetup;
import com.normeria.testautomation.runtime.mobile.MobileStandIns;
import com.normeria.testautomation.runtime.mobile.starter.AppiumStarter;

import java.util.ArrayList;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

/**
 * A user of the Mobile Bot chooser, run in a JVM of its own: starts MobileBotSetup, picks the Krypton AVD, scans it for
 * installed apps, presses OK without a package (and reads the message), picks the shop app (its activity is filled in),
 * saves the presets "shop" and "scratch", restores and deletes "scratch", then presses OK and reads the recorder's
 * element list.
 */
public class ChooserUser {

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		new Thread(() -> MobileBotSetup.main(new String[0])).start();
		Scene chooser = window("#virtualDevices");
		ListView<String> connected = (ListView<String>) chooser.lookup("#connectedDevices");
		ListView<String> virtual = (ListView<String>) chooser.lookup("#virtualDevices");
		// The items are copied into an ArrayList inside fx, so the line printed is a snapshot of
		// the list taken in that call.
		System.out.println("Connected devices: " + fx(() -> new ArrayList<>(connected.getItems())));
		System.out.println("Virtual devices: " + fx(() -> new ArrayList<>(virtual.getItems())));

		fx(() -> {
			virtual.getSelectionModel().select("Krypton_Pixel_API_29");
			// Selecting through the selection model fires no mouse event, so a synthetic click
			// follows for any handler bound to clicks.
			click(virtual);
			((RadioButton) chooser.lookup("#deviceEmulatorSelectionRadioBtn")).fire();
			((RadioButton) chooser.lookup("#deviceEmulatorNativeRadioBtn")).fire();
			((Button) chooser.lookup("#deviceScanButton")).fire();
			return null;
		});
		ComboBox<String> packages = (ComboBox<String>) chooser.lookup("#deviceApplicationCombo");
		System.out.println("Packages: " + fx(() -> new ArrayList<>(packages.getItems())));
		// There is no fx:id for OK, so it is found by its text; get() throws if no button reads
		// "OK".
		Button ok = fx(() -> (Button) chooser.getRoot().lookupAll(".button").stream()
				.filter(b -> "OK".equals(((Button) b).getText())).findFirst().get());
		press(ok);
		// The lambda returns the content text of the first showing DialogPane, or null while none
		// is up, so waitFor keeps polling until the dialog appears.
		System.out.println("Without a package: " + waitFor(() -> fx(() -> Window.getWindows().stream().filter(Window::isShowing)
				.map(w -> w.getScene().getRoot()).filter(r -> r instanceof DialogPane)
				.map(r -> ((DialogPane) r).getContentText()).findFirst().orElse(null))));
		// Dismisses the error dialog so the chooser accepts input again.
		answer();
		fx(() -> { packages.setValue(MobileStandIns.SHOP_PACKAGE); return null; });
		TextField activity = (TextField) chooser.lookup("#deviceAppActivityId");
		// The activity field fills after the package is set, so the wait lasts until it holds
		// text. EmulatorChooserControllerTest expects LoginActivity.
		System.out.println("Activity: " + waitFor(() -> fx(() -> activity.getText().isEmpty() ? null : activity.getText())));

		Button save = (Button) chooser.lookup("#savePresetButton");
		// Each press of Save opens a name prompt, which the following answer fills; the two saves
		// leave "shop" and "scratch".
		press(save);
		answer("shop");
		press(save);
		answer("scratch");
		ComboBox<String> presets = (ComboBox<String>) chooser.lookup("#presets");
		System.out.println("Presets: " + fx(() -> new ArrayList<>(presets.getItems())));
		// With "scratch" chosen, delete removes it, so the following line should list only "shop".
		fx(() -> {
			presets.setValue("scratch");
			((Button) chooser.lookup("#presetDeleteButton")).fire();
			return null;
		});
		System.out.println("Presets after delete: " + fx(() -> new ArrayList<>(presets.getItems())));

		// The second OK, now with a package set, opens the recorder; its #elementList is polled
		// until it is non-empty.
		press(ok);
		Scene recorder = window("#elementList");
		ListView<String> elements = (ListView<String>) recorder.lookup("#elementList");
		System.out.println("Recorder elements: " + waitFor(() -> fx(() -> elements.getItems().isEmpty() ? null : new ArrayList<>(elements.getItems()))));
		// Stops the Appium server on DEFAULT_APPIUM_BOT_PORT before exiting, so it does not
		// outlive this JVM.
		AppiumStarter.getInstance().shutDown(GTAFConfig.DEFAULT_APPIUM_BOT_PORT.intValue());
		System.exit(0);
	}

	/**
	 * Builds a primary-button MOUSE_CLICKED event with a click count of 1, at 0,0 in local and
	 * screen coordinates, with only primaryButtonDown true, and no pick result.
	 */
	private static void click(Node node) {
		Event.fireEvent(node, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
				false, false, false, false, true, false, false, false, false, false, null));
	}
}
