/*
 * Shows a small always-on-top, non-resizable JavaFX alert window with the caller's message and
 * details; the layout and its controller come from an FXML resource on the class path, and the OK
 * button just hides the window.
 */
package com.normeria.testautomation.runtime.screenbot;

import com.normeria.testautomation.runtime.testng.exception.desktop.MalformedScreenClassException;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

/**
 * Alert popup of the screen bot showing a message and its details
 *
 */
public class ScreenBotPopup {

	public void showFxAlertPopup(String message, String details) throws IOException {

		// Load the FXML file that defines the user interface of the alert
		// dialog
		FXMLLoader loader = new FXMLLoader(MalformedScreenClassException.Helper.class.getClassLoader().getResource("desktop/alert_dialog/alert_dialog.fxml"));
		Parent root = loader.load();
		// getController returns the controller only after load has built it from the FXML, so
		// these two calls must stay in this order.
		ScreenBotPopupContorller contorller = loader.getController();
		contorller.setMessageLabel(message);
		contorller.setDetailsLabel(details);
		Stage stage = new Stage();
		stage.setTitle(".:: Screen Bot - Alert! ::.");
		stage.setScene(new Scene(root));
		stage.getIcons().add(new Image("desktop/desktopbot-small-icon.png"));
		stage.setAlwaysOnTop(true);
		stage.setResizable(false);
		contorller.getOkButton().setOnAction(new EventHandler<ActionEvent>() {
			public void handle(ActionEvent event) {
				stage.hide();
			}
		});
		
		stage.show();

	}
}
