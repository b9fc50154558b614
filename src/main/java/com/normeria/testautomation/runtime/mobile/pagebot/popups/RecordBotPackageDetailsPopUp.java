/*
 * Collects a page-object package and class name plus a script package and class name, and returns
 * them as a RecordBotPackageDetails when OK is accepted. Each text field recolors itself red or
 * green by regex when it loses focus. An event filter on OK re-runs the same four checks, gathers
 * messages into a shared buffer and keeps the dialog open until all pass. The result converter
 * then snapshots the fields and returns the snapshot only for the OK button, null otherwise.
 * updateGrid builds the single-column layout at construction and again whenever the pane's content
 * text changes.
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

import org.apache.commons.lang3.StringUtils;

/**
 * Dialog class that pops up during Recordbot script creation.
 * <p>
 *  It accepts the package and class names for the POM class and the script class.
 * </p>
 *
 */
public class RecordBotPackageDetailsPopUp extends Dialog<RecordBotPackageDetailsPopUp.RecordBotPackageDetails> {

	private final GridPane grid;

	private final Label pomLabelPackageName;
	private final Label pomLabelClassName;
	private final Label scriptLabelPackageName;
	private final Label scriptLabelClassName;

	private final TextField textPomPackageName;
	private final TextField textPomClassName;
	private final TextField textScriptClassName;
	private final TextField textScriptPackageName;
	/**
	 * Overwritten by every result-converter call, including Cancel, so it holds the last field
	 * values read rather than only accepted ones.
	 */
	private RecordBotPackageDetails details;
	/**
	 * Reused across OK presses; the filter empties it first so messages from an earlier attempt do
	 * not linger.
	 */
	private final StringBuffer errorMsgBuffer = new StringBuffer();

	public RecordBotPackageDetailsPopUp() {

		final DialogPane dialogPane = getDialogPane();

		// textPomPackageName
		textPomPackageName = new TextField();
		textPomPackageName.setMaxWidth(Double.MAX_VALUE);
		GridPane.setHgrow(textPomPackageName, Priority.ALWAYS);
		GridPane.setFillWidth(textPomPackageName, true);
		textPomPackageName.focusedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
			if (!newValue) {
				// Package rule is three or more lowercase letters, digits, dots or underscores:
				// com.app.pages turns green and Com.App turns red. It is checked only when focus
				// is lost (newValue false), so typing does not recolor the field.
				if (!textPomPackageName.getText().matches("[a-z0-9._]{3,}")) {
					textPomPackageName.setStyle("-fx-text-fill:red");
				} else textPomPackageName.setStyle("-fx-text-fill:green");
			}
		});
		// textPomClassName
		textPomClassName = new TextField();
		textPomClassName.setMaxWidth(Double.MAX_VALUE);
		GridPane.setHgrow(textPomClassName, Priority.ALWAYS);
		GridPane.setFillWidth(textPomClassName, true);
		textPomClassName.focusedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
			if (!newValue) {
				// The class rule allows uppercase but no dots, so LoginPage passes while
				// Login-Page or ab (too short) fails.
				if (!textPomClassName.getText().matches("[A-Za-z0-9_]{3,}")) {
					textPomClassName.setStyle("-fx-text-fill:red");
				} else textPomClassName.setStyle("-fx-text-fill:green");
			}
		});
		// textScriptPackageName
		textScriptPackageName = new TextField();
		textScriptPackageName.setMaxWidth(Double.MAX_VALUE);
		GridPane.setHgrow(textScriptPackageName, Priority.ALWAYS);
		GridPane.setFillWidth(textScriptPackageName, true);
		textScriptPackageName.focusedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
			if (!newValue) {
				if (!textScriptPackageName.getText().matches("[a-z0-9._]{3,}")) {
					textScriptPackageName.setStyle("-fx-text-fill:red");
				} else textScriptPackageName.setStyle("-fx-text-fill:green");
			}
		});
		// textScriptClassName
		textScriptClassName = new TextField();
		textScriptClassName.setMaxWidth(Double.MAX_VALUE);
		GridPane.setHgrow(textScriptClassName, Priority.ALWAYS);
		GridPane.setFillWidth(textScriptClassName, true);
		textScriptClassName.focusedProperty().addListener((ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) -> {
			if (!newValue) {
				if (!textScriptClassName.getText().matches("[A-Za-z0-9_]{3,}")) {
					textScriptClassName.setStyle("-fx-text-fill:red");
				} else textScriptClassName.setStyle("-fx-text-fill:green");
			}
		});


		// pomLabelPackageName
		pomLabelPackageName = new Label("POM Package Name");
		// -1 is Region.USE_COMPUTED_SIZE, so the label's width follows its text.
		pomLabelPackageName.setPrefWidth(-1);

		// pomLabelClassName
		pomLabelClassName = new Label("POM Page Name");
		pomLabelClassName.setPrefWidth(-1);

		// scriptLabelPackageName
		scriptLabelPackageName = new Label("Script Package Name");
		scriptLabelPackageName.setPrefWidth(-1);

		// scriptLabelClassName
		scriptLabelClassName = new Label("Script Name");
		scriptLabelClassName.setPrefWidth(-1);

		grid = new GridPane();
		grid.setHgap(10);
		grid.setMaxWidth(Double.MAX_VALUE);
		grid.setAlignment(Pos.CENTER_LEFT);
		// Any change to the pane's content text rebuilds the grid and sets it as content again,
		// keeping the form in place.
		dialogPane.contentTextProperty().addListener(o -> updateGrid());
		// Button types must be added before the lookupButton calls below, because lookupButton
		// returns null for a type not in this list.
		dialogPane.getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);

		dialogPane.setStyle("-fx-background-color : #00000000;");
		updateGrid();

		Button okButton = (Button) getDialogPane().lookupButton(ButtonType.OK);
		okButton.setStyle("-fx-background-color : #ffffff; -fx-border-color: #979797; -fx-border-width: 1 1 1 1;");
		Button cancelButton = (Button) getDialogPane().lookupButton(ButtonType.CANCEL);
		cancelButton.setStyle("-fx-background-color : #ffffff; -fx-border-color: #979797; -fx-border-width: 1 1 1 1;");


		// Runs as a filter, ahead of the dialog's own OK handling, so consuming the event keeps
		// the dialog open. All four checks run even after an earlier failure, so every message is
		// collected and the last failing field ends up with focus.
		okButton.addEventFilter(ActionEvent.ACTION, ae -> {
			// delete clamps its end to the current length, so passing capacity() clears the whole
			// buffer.
			errorMsgBuffer.delete(0, errorMsgBuffer.capacity());
			if (!textPomPackageName.getText().matches("[a-z0-9._]{3,}")) {
				textPomPackageName.requestFocus();
				errorMsgBuffer.append("* Valid characters are 'a-z 0-9 . _' and should be longer than 3 characters.\n");
				ae.consume();
			}
			if (!textPomClassName.getText().matches("[A-Za-z0-9_]{3,}")) {
				errorMsgBuffer.append("* Valid characters are 'A-Z a-z 0-9 _' and should be longer than 3 characters.\n");
				textPomClassName.requestFocus();
				ae.consume();
			}

			if (!textScriptPackageName.getText().matches("[a-z0-9._]{3,}")) {
				errorMsgBuffer.append("* Valid characters are 'a-z 0-9 . _' and should be longer than 3 characters.\n");
				textScriptPackageName.requestFocus();
				ae.consume();
			}
			if (!textScriptClassName.getText().matches("[A-Za-z0-9_]{3,}")) {
				errorMsgBuffer.append("* Valid characters are 'A-Z a-z 0-9 _' and should be longer than 3 characters.\n");
				textScriptClassName.requestFocus();
				ae.consume();
			}
			// A non-empty buffer means at least one check failed; the alert is opened with show(),
			// which returns at once instead of waiting for the alert to close.
			if(StringUtils.isNotEmpty(errorMsgBuffer.toString())){
				Dialog<ButtonType> dialog = new Alert(Alert.AlertType.ERROR);
				dialog.setHeaderText("Validation errors found");
				dialog.setContentText(errorMsgBuffer.toString());
				dialog.show();
				ae.consume();
			}
		});
		// Called with the pressed button type; the fields are read on every call, but the details
		// are returned only for OK_DONE, so Cancel yields null. The null check covers a missing
		// button type.
		setResultConverter(dialogButton -> {
			details = new RecordBotPackageDetails(textPomClassName.getText(), textPomPackageName.getText(),
					textScriptClassName.getText(), textScriptPackageName.getText());
			final ButtonBar.ButtonData data = (dialogButton == null) ? null : dialogButton.getButtonData();
			return (data == ButtonBar.ButtonData.OK_DONE) ? details : null;
		});
	}

	private void updateGrid() {

		// Clearing first keeps repeated calls from adding the same nodes twice, which GridPane
		// rejects as duplicate children.
		grid.getChildren().clear();

		// Single column: each label sits in the row above its field, rows 0 through 7.
		grid.add(pomLabelPackageName, 0, 0);
		grid.add(textPomPackageName, 0, 1);
		grid.add(pomLabelClassName, 0, 2);
		grid.add(textPomClassName, 0, 3);
		grid.add(scriptLabelPackageName, 0, 4);
		grid.add(textScriptPackageName, 0, 5);
		grid.add(scriptLabelClassName, 0, 6);
		grid.add(textScriptClassName, 0, 7);
		getDialogPane().setContent(grid);

		// Deferred with runLater so the focus request is made after the current event, once the
		// grid has been set as content.
		Platform.runLater(textPomPackageName::requestFocus);
	}

	/**
	 * POJO class to encapsulate all user inputs
	 */
	public static class RecordBotPackageDetails {
		private String pomClassName;
		private String pomPackageName;
		private String scriptClassName;
		private String scriptPackageName;

		/**
		 * Package-private, so instances are made inside this package, here by the result
		 * converter; the argument order puts each class name before its package name.
		 */
		RecordBotPackageDetails(String pomClassName, String pomPackageName, String scriptClassName, String scriptPackageName) {
			this.pomClassName = pomClassName;
			this.pomPackageName = pomPackageName;
			this.scriptClassName = scriptClassName;
			this.scriptPackageName = scriptPackageName;
		}

		public String getPomClassName() {
			return pomClassName;
		}

		public void setPomClassName(String pomClassName) {
			this.pomClassName = pomClassName;
		}

		public String getPomPackageName() {
			return pomPackageName;
		}

		public void setPomPackageName(String pomPackageName) {
			this.pomPackageName = pomPackageName;
		}

		public String getScriptClassName() {
			return scriptClassName;
		}

		public void setScriptClassName(String scriptClassName) {
			this.scriptClassName = scriptClassName;
		}

		public String getScriptPackageName() {
			return scriptPackageName;
		}

		public void setScriptPackageName(String scriptPackageName) {
			this.scriptPackageName = scriptPackageName;
		}

		@Override
		public String toString() {
			return "RecordBotPackageDetails{" +
					"pomClassName='" + pomClassName + '\'' +
					", pomPackageName='" + pomPackageName + '\'' +
					", scriptClassName='" + scriptClassName + '\'' +
					", scriptPackageName='" + scriptPackageName + '\'' +
					'}';
		}
	}
}
