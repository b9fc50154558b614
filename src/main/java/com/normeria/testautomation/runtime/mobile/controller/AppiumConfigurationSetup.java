/*
 * Standalone JavaFX entry point for the Appium port dialog. main loads the GTAF configuration and
 * then launches, and start builds the window from appiumConfiguration.fxml, whose controller reads
 * and saves the port.
 */
package com.normeria.testautomation.runtime.mobile.controller;

import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.mobile.pagebot.PageStarter;
import com.normeria.testautomation.runtime.starter.CommandLineStarter;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public class AppiumConfigurationSetup extends Application
{
	@Override
	public void start (Stage stage) throws Exception
	{
		// The leading slash resolves the FXML from the classpath root rather than beside this
		// class.
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/desktop/appiumConfiguration.fxml"));
		Parent root = fxmlLoader.load();
		AppiumConfigurationController appiumConfigurationController = fxmlLoader.getController();


		Scene scene = new Scene(root);
		stage.setTitle(".:: Appium Configuration Setup ::.");
		stage.getIcons().add(new Image(PageStarter.class.getClassLoader().getResource("mobile-bot/configurations.png").toString()));
		stage.setResizable(false);
		stage.setAlwaysOnTop(false);
		stage.setScene(scene);
		// The close event is consumed and System.exit then ends the whole JVM with status -1,
		// instead of only closing the window.
		stage.setOnCloseRequest(e ->
		{
			e.consume();
			Alarm.info("Krypton Emulator is shutting down!");
			stage.hide();
			System.exit(-1);
		});
		stage.show();
	}

	public static void main (String[] args)
	{
		// The window reads and writes gtaf.config beside the home directory.
		CommandLineStarter.loadGTAFConfiguration();
		// launch calls start on the JavaFX thread after the configuration load above, which the
		// controller's initialize relies on when the FXML is loaded.
		launch(args);
	}
}
