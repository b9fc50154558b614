/*
 * Opens the mobile emulator setup window from emulatorPlugin.fxml and guards closing. The close
 * handler asks the loaded EmulatorController whether closing is allowed, and exits the JVM or
 * warns the user depending on the answer.
 */
package com.normeria.testautomation.runtime.mobile.controller;

import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.mobile.pagebot.PageStarter;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public class EmulatorFXSetup extends Application
{
	@Override
	public void start (Stage stage) throws Exception
	{
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/desktop/emulatorPlugin.fxml"));
		Parent root = fxmlLoader.load();
		// Kept for the close handler below, which queries this controller on each close attempt.
		EmulatorController emulatorController = fxmlLoader.getController();

		Scene scene = new Scene(root);
		stage.setTitle(".:: Mobile Emulator Setup ::.");
		stage.getIcons().add(new Image(PageStarter.class.getClassLoader().getResource("mobile-bot/ic_MobileEmulator.png").toString()));
		stage.setResizable(false);
		stage.setAlwaysOnTop(false);
		stage.setScene(scene);
		stage.setOnCloseRequest(e ->
		{
			// Consuming first keeps the window open by default; only the allowed branch then hides
			// it and exits.
			e.consume();
			boolean isCloseOnRequest = emulatorController.setCloseOnRequest();
			if (isCloseOnRequest)
			{
				Alarm.info("Mobile Emulator is shutting down!");
				stage.hide();
				System.exit(-1);
			}
			else
			{
				// When closing is refused, this warning is shown and the window stays open,
				// because the event was already consumed.
				Alert alert = new Alert(Alert.AlertType.WARNING);
				alert.setTitle("Warning!!!");
				alert.setHeaderText(null);
				alert.setContentText("Please wait till task completes");
				alert.showAndWait();
			}
		});
		stage.show();
	}
}
