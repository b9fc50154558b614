/*
 * Drives the Mobile Emulator Setup window, which EmulatorSetup opens on another thread, through
 * the FxUser helpers. It waits for the first table row, ticks that row's check box and installs
 * it, waits for a success message, then selects and clicks the row and starts it. The two printed
 * lines are what EmulatorControllerTest matches.
 */
package com.normeria.testautomation.runtime.mobile.controller;

import static com.normeria.testautomation.runtime.mobile.FxUser.fx;
import static com.normeria.testautomation.runtime.mobile.FxUser.waitFor;
import static com.normeria.testautomation.runtime.mobile.FxUser.window;

import com.normeria.testautomation.runtime.main.EmulatorSetup;
import com.normeria.testautomation.runtime.mobile.vo.EmulatorVO;

import javafx.event.Event;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/**
 * A user of the Mobile Emulator Setup window, run in a JVM of its own: starts EmulatorSetup, ticks the first emulator
 * of the list, installs it, then selects it and starts it.
 */
public class EmulatorSetupUser {

	@SuppressWarnings("unchecked")
	public static void main(String[] args) throws Exception {
		new Thread(() -> EmulatorSetup.main(new String[0])).start();
		Scene scene = window("#emulatorAndroidList");
		TableView<EmulatorVO> emulators = (TableView<EmulatorVO>) scene.lookup("#emulatorAndroidList");
		// The table fills from the downloaded list after the window shows, so the first row is
		// polled until it exists.
		EmulatorVO emulator = waitFor(() -> fx(() -> emulators.getItems().isEmpty() ? null : emulators.getItems().get(0)));
		System.out.println("Listed: " + emulator.getEmulatorName() + " API " + emulator.getApiVersion());
		fx(() -> {
			// The check box is owned by the row's EmulatorVO, and firing it ticks the row for
			// install.
			emulator.getCheckBox().fire();
			((Button) scene.lookup("#installEmulator")).fire();
			return null;
		});
		Label message = (Label) scene.lookup("#copyMessage");
		// Other label texts, such as those shown while copying, give null, so the wait lasts until
		// the text starts with "Successfully".
		System.out.println("Message: " + waitFor(() -> fx(() -> message.getText().startsWith("Successfully") ? message.getText() : null)));
		fx(() -> {
			emulators.getSelectionModel().select(0);
			// The same synthetic primary click used in ChooserUser, for handlers that react to
			// clicks rather than to selection.
			Event.fireEvent(emulators, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
					false, false, false, false, true, false, false, false, false, false, null));
			((Button) scene.lookup("#startEmulator")).fire();
			return null;
		});
		// There is no condition to wait on after the start, so a fixed second passes before exit.
		Thread.sleep(1000);
		System.exit(0);
	}
}
