/*
 * Backs the Appium port dialog: initialize fills the port field from the shared configuration or
 * the built-in default, and submit checks the typed port and stores it through Toolbox. Results
 * reach the user only through modal alerts built by sendAlert, while closeWindow shuts the dialog.
 */
package com.normeria.testautomation.runtime.mobile.controller;

import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.core.util.GTAFConfig;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.apache.commons.configuration.Configuration;

public class AppiumConfigurationController implements Initializable {

	public static final String APPIUM_PORT = "default.appium.port" ;
	@FXML private TextField appiumPort;

	@FXML private Button okButton;

	@FXML private Button cancelButton;

	@Override
	public void initialize (URL location, ResourceBundle resources)
	{

		Configuration gtafConfiguration = Toolbox.getConfiguration();
		String gtafPort = gtafConfiguration.getString(APPIUM_PORT);

		Alarm.info("Config - " + gtafPort);
		// A missing or empty key falls back to GTAFConfig.DEFAULT_APPIUM_PORT, so the field is
		// never blank when the dialog opens.
		if (gtafPort == null || gtafPort.isEmpty()) {
			appiumPort.setText("" + GTAFConfig.DEFAULT_APPIUM_PORT.intValue());
		} else
			appiumPort.setText(gtafPort);

	}




	@FXML
	public void closeWindow()
	{
		Stage stage = (Stage)cancelButton.getScene().getWindow();
		stage.close();
	}

	@FXML
	public void submit()
	{
		try {
			String value = appiumPort.getText();
			// Only four-character input gets past this check: "4723" is saved, "80" or "47230"
			// gets the length error, and "47a3" passes here but fails parsing below.
			if (value.length() == 4) {
				int appiumPort = Integer.parseInt(value);
				// Runs only after parseInt succeeds, so non-numeric text never reaches the stored
				// configuration; the raw text, not the parsed int, is what gets saved.
				Toolbox.setAppiumPort(value);
				sendAlert("Appium port is updated to : " + appiumPort, Alert.AlertType.INFORMATION);
			} else {
				sendAlert("Port number should contain 4 decimal values", Alert.AlertType.ERROR);
			}
		} catch (NumberFormatException numberFormatException) {
			sendAlert("Port number should be a decimal value.", Alert.AlertType.ERROR);
		} catch (IOException ioException) {
			// A failed save is only logged, so the user sees no alert in that case.
			Alarm.info(ioException.getMessage());
		}
		
	}

	private void sendAlert(String errorMessage, Alert.AlertType alertType) {
		Alert alert = new Alert(alertType);
		alert.setHeaderText(null);
		alert.setContentText(errorMessage);
		alert.showAndWait();
	}
}
