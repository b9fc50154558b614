/*
 * Asks for a script ID and a script name in a dialog with only an OK button, and returns them as
 * ScriptDetails. Both fields follow one rule: three or more letters, digits or underscores. The
 * rule is checked when a field loses focus, to color it, and again by an OK event filter that
 * keeps the dialog open while either field fails. The result converter snapshots both fields and
 * returns them for OK_DONE, else null. updateGrid lays out the two-column form at construction and
 * on content-text changes.
 */
package com.normeria.testautomation.runtime.mobile.pagebot.popups;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

/**
 * Dialog class that asks for a script ID and a script name.
 */
public class ScriptDetailsPopUp extends Dialog<ScriptDetailsPopUp.ScriptDetails> {

	private final GridPane grid;

	private final Label labelScriptId;
	private final Label labelScriptName;

	private final TextField textScriptId;
	private final TextField textScriptName;
	private ScriptDetails details;

	public ScriptDetailsPopUp() {

		final DialogPane dialogPane = getDialogPane();

		// textScriptId
		textScriptId = new TextField();
		textScriptId.setMaxWidth(Double.MAX_VALUE);
		GridPane.setHgrow(textScriptId, Priority.ALWAYS);
		GridPane.setFillWidth(textScriptId, true);
		textScriptId.focusedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
			if (!newValue) {
				// Script ID must be three or more letters, digits or underscores: run_01 turns
				// green, while run 1 (space) or id (too short) turns red.
				if (!textScriptId.getText().matches("[A-Za-z0-9_]{3,}")) {
					textScriptId.setStyle("-fx-text-fill:red");
				} else textScriptId.setStyle("-fx-text-fill:green");
			}
		});

		// textScriptName
		textScriptName = new TextField();
		textScriptName.setMaxWidth(Double.MAX_VALUE);
		GridPane.setHgrow(textScriptName, Priority.ALWAYS);
		GridPane.setFillWidth(textScriptName, true);
		textScriptName.focusedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
			if (!newValue) {
				if (!textScriptName.getText().matches("[A-Za-z0-9_]{3,}")) {
					textScriptName.setStyle("-fx-text-fill:red");
				} else textScriptName.setStyle("-fx-text-fill:green");
			}
		});

		// labelScriptId
		labelScriptId = new Label("Script ID");
		labelScriptId.setPrefWidth(-1);

		// labelScriptName
		labelScriptName = new Label("Script Name");
		labelScriptName.setPrefWidth(-1);

		grid = new GridPane();
		grid.setHgap(10);
		grid.setMaxWidth(Double.MAX_VALUE);
		grid.setAlignment(Pos.CENTER_LEFT);
		dialogPane.contentTextProperty().addListener(o -> updateGrid());
		// Only OK is added, so the dialog offers no Cancel button, and lookupButton below finds OK
		// because it is in this list.
		dialogPane.getButtonTypes().addAll(ButtonType.OK);

		dialogPane.setStyle("-fx-background-color : #00000000;");
		updateGrid();

		Button okButton = (Button) getDialogPane().lookupButton(ButtonType.OK);
		okButton.setStyle("-fx-background-color : #ffffff; -fx-border-color: #979797; -fx-border-width: 1 1 1 1;");


		// Each failing check opens its own alert, so two bad fields give two alerts, and focus
		// ends on the name field because its request comes later. Consuming the action keeps the
		// dialog open.
		okButton.addEventFilter(ActionEvent.ACTION, ae -> {
			if (!textScriptId.getText().matches("[A-Za-z0-9_]{3,}")) {
				Dialog<ButtonType> dialog = new Alert(Alert.AlertType.ERROR);
				dialog.setHeaderText("Invalid script ID");
				dialog.setContentText("Valid characters are 'A-Z a-z 0-9 _' and should be longer than 3 characters");
				dialog.show();
				textScriptId.requestFocus();
				ae.consume();
			}
			if (!textScriptName.getText().matches("[A-Za-z0-9_]{3,}")) {
				Dialog<ButtonType> dialog = new Alert(Alert.AlertType.ERROR);
				dialog.setHeaderText("Invalid script name");
				dialog.setContentText("Valid characters are 'A-Z a-z 0-9 _' and should be longer than 3 characters");
				dialog.show();
				textScriptName.requestFocus();
				ae.consume();
			}
		});
		// Reads both fields on every call and returns them only for OK_DONE; a null button type
		// yields null.
		setResultConverter(dialogButton -> {
			details = new ScriptDetails(textScriptId.getText(), textScriptName.getText());
			final ButtonBar.ButtonData data = (dialogButton == null) ? null : dialogButton.getButtonData();
			return (data == ButtonBar.ButtonData.OK_DONE) ? details : null;
		});
	}

	private void updateGrid() {

		grid.getChildren().clear();
		// Labels go in column 0 and fields in column 1; row 1 is left empty between the two pairs.
		grid.add(labelScriptId, 0, 0);
		grid.add(textScriptId, 1, 0);
		grid.add(labelScriptName, 0, 2);
		grid.add(textScriptName, 1, 2);
		grid.setHgap(10);
		grid.setVgap(10);
		getDialogPane().setContent(grid);

		// Deferred so focus goes to the ID field after the grid has been set as content.
		Platform.runLater(textScriptId::requestFocus);
	}

	/**
	 * POJO class to encapsulate all user inputs
	 */
	public static class ScriptDetails {
		private String scriptId;
		private String ScriptName;

		public ScriptDetails(String scriptId, String scriptName) {
			this.scriptId = scriptId;
			ScriptName = scriptName;
		}

		public String getScriptName() {
			return ScriptName;
		}

		public void setScriptName(String scriptName) {
			ScriptName = scriptName;
		}

		public void setScriptId(String scriptId) {
			this.scriptId = scriptId;
		}

		public String getScriptId() {
			return scriptId;
		}

		@Override
		public String toString() {
			return "ScriptDetails{" +
					"scriptId='" + scriptId + '\'' +
					", ScriptName='" + ScriptName + '\'' +
					'}';
		}
	}
}
