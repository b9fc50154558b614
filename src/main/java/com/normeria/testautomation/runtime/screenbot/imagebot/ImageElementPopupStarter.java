/*
 * Runs the image element popup as a JavaFX application: start loads the FXML with the controller
 * held by ImageElementPopupController's singleton and shows it in an always-on-top stage. main
 * loads the configuration and sets up that singleton with a printing listener before launching.
 */
package com.normeria.testautomation.runtime.screenbot.imagebot;

import com.normeria.testautomation.runtime.starter.CommandLineStarter;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

public class ImageElementPopupStarter extends Application {

	private ImageElementPopupController controller;

	@Override
	public void start(Stage primaryStage) throws Exception {
		// The controller must be set before load, and initInstance must have run earlier or no
		// controller is attached here.
		FXMLLoader root = new FXMLLoader(getClass().getClassLoader().getResource("desktop/image_element_name.fxml"));
		Stage stage = new Stage();
		ImageElementPopupController controller = ImageElementPopupController.getInstance();
		if (controller != null) {
			controller.setThisStage(stage);
			root.setController(controller);
		} else {
			System.err.println("[PopupLoader] JavaFX Controller is not found!");
		}
		Pane pane = root.load();
		Scene scene = new Scene(pane);
		stage.setScene(scene);
		stage.setAlwaysOnTop(true);
		stage.setResizable(false);
		stage.show();

	}

	public static void popup() {
		// Application.launch may run only once per JVM, so a second popup call throws
		// IllegalStateException.
		launch();
	}

	public static void main(String[] args) {
		// The popup lists the screen classes under the configured desktop output.
		CommandLineStarter.loadGTAFConfiguration();
		ImageElementPopupController.initInstance(element -> System.out.println(element.getFileName() + " -> " + element.getAppName() + "." + element.getScreenName()));
		launch(ImageElementPopupStarter.class);
	}
}
