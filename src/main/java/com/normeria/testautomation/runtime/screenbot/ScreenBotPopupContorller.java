/*
 * Controller bound to the alert FXML: the loader injects the two labels and the OK button, and the
 * popup fills the labels and wires the button.
 */
package com.normeria.testautomation.runtime.screenbot;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;

public class ScreenBotPopupContorller implements Initializable {

	@FXML
	private Label messageLabel;

	@FXML
	private Label detailsLabel;

	@FXML
	private Button okButton;

	@Override
	public void initialize(URL location, ResourceBundle resources) {
	}

	/**
	 * The label fields stay null until the loader injects them, so call the setters only after
	 * load.
	 */
	public void setMessageLabel(String messageLabel) {
		this.messageLabel.setText(messageLabel);
	}

	public void setDetailsLabel(String detailsLabel) {
		this.detailsLabel.setText(detailsLabel);
	}

	public Button getOkButton() {
		return okButton;
	}

	
}
