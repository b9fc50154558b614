/*
 * JavaFX entry point that loads the screenBot.fxml layout and the icon from the classpath and
 * shows a fixed-size, always-on-top window. Closing the window exits the JVM with status -1.
 */
package com.normeria.testautomation.runtime.screenbot;

import com.normeria.testautomation.runtime.core.util.Alarm;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.stage.Stage;

public final class ScreenBotFxStarter extends Application {

	@Override
	public void start(Stage stage) throws Exception {
		Parent root = FXMLLoader.load(this.getClass().getClassLoader().getResource("desktop/screenBot.fxml"));
		Scene scene = new Scene(root);
		stage.setTitle(".:: Krypton Screen Bot (Beta) ::.");
		stage.getIcons().add(new Image("desktop/desktop_bot.png"));
		stage.setResizable(false);
		stage.setAlwaysOnTop(true);
		stage.setScene(scene);
		// Closing ends the whole process, not only the stage, so nothing else in the JVM keeps
		// running afterwards.
		stage.setOnCloseRequest(event -> {
			Alarm.out("ScreenBot is shutting down!");
			stage.hide();
			System.exit(-1);
		});
		stage.show();
	}

	public static void startBot(String... args) {
		// Application.launch blocks until the FX application ends and may be called only once per
		// JVM.
		launch(args);
	}

	public static void main(String[] args) {
		ScreenBotFxStarter.startBot(args);	
	}
}
