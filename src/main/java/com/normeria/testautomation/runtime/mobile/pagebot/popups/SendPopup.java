/*
 * Shows a single text field, prefilled with the constructor's text, and returns its content as a
 * String when the relabeled Send button is pressed. An event filter on that button refuses empty
 * text with an alert and keeps the dialog open. The result converter returns the field's text for
 * the OK_DONE button data, which the relabeling does not change.
 */
package com.normeria.testautomation.runtime.mobile.pagebot.popups;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import org.apache.commons.lang3.StringUtils;

/**
 * Dialog class that asks for the text to send.
 */
public class SendPopup extends Dialog<String> {

	private final GridPane grid;
	private final TextField txtSend;

	public SendPopup(final String text) {

		final DialogPane dialogPane = getDialogPane();

		// txtSend
		txtSend = new TextField(text);
		txtSend.setMaxWidth(Double.MAX_VALUE);
		GridPane.setHgrow(txtSend, Priority.ALWAYS);
		GridPane.setFillWidth(txtSend, true);

		grid = new GridPane();
		grid.setHgap(10);
		grid.setMaxWidth(Double.MAX_VALUE);
		grid.setAlignment(Pos.CENTER_LEFT);
		dialogPane.contentTextProperty().addListener(o -> updateGrid());
		dialogPane.getButtonTypes().add(ButtonType.OK);

		dialogPane.setStyle("-fx-background-color : #00000000;");
		updateGrid();

		Button okButton = (Button) getDialogPane().lookupButton(ButtonType.OK);
		okButton.setStyle("-fx-background-color : #ffffff; -fx-border-color: #979797; -fx-border-width: 1 1 1 1;");
		okButton.setText("Send");

		okButton.addEventFilter(ActionEvent.ACTION, ae -> {
			// StringUtils.isEmpty is true only for null or "", so whitespace such as "  " passes
			// and is sent.
			if (StringUtils.isEmpty(txtSend.getText())) {
				Dialog<ButtonType> dialog = new Alert(Alert.AlertType.ERROR);
				dialog.setHeaderText("Empty content");
				dialog.setContentText("Please enter text to send");
				dialog.show();
				txtSend.requestFocus();
				ae.consume();
			}
		});
		// Returns null for any button data other than OK_DONE, including when the button type is
		// null.
		setResultConverter(dialogButton -> {
			final ButtonBar.ButtonData data = (dialogButton == null) ? null : dialogButton.getButtonData();
			return (data == ButtonBar.ButtonData.OK_DONE) ? txtSend.getText() : null;
		});
	}

	/**
	 * Clears before adding so a rebuild triggered by a content-text change does not add txtSend
	 * twice.
	 */
	private void updateGrid() {
		grid.getChildren().clear();
		grid.add(txtSend, 0, 0);
		getDialogPane().setContent(grid);
		Platform.runLater(txtSend::requestFocus);
	}
}
