/*
 * JavaFX entry point that opens the Mobile Bot chooser window from
 * emulator_with_capability_chooser.fxml and ends the JVM when that window is closed; unlike the
 * Appium dialog, it loads no configuration before launch.
 */
package com.normeria.testautomation.runtime.mobile.controller;

import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.mobile.pagebot.PageStarter;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public class EmulatorChooserSetup extends Application
{
	@Override
	public void start (Stage stage) throws Exception
	{
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/mobile-bot/emulator_with_capability_chooser.fxml"));
		Parent root = fxmlLoader.load();
		Scene scene = new Scene(root);
		stage.setTitle(".:: Mobile Bot ::.");
		stage.getIcons().add(new Image(PageStarter.class.getClassLoader().getResource("mobile-bot/icon.png").toString()));
		stage.setResizable(false);
		stage.setAlwaysOnTop(false);
		stage.setScene(scene);
		// The event is consumed and the process exits with status -1, so closing this window
		// always terminates the program.
		stage.setOnCloseRequest(e ->
		{
			e.consume();
			Alarm.info("Mobile Bot is shutting down!");
			stage.hide();
			System.exit(-1);
		});
		stage.show();
	}

	public static void main (String[] args)
	{
		launch(args);
	}
}
