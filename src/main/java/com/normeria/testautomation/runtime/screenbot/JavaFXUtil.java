/*
 * Shows Screen Bot alerts, confirmation dialogs and timed tooltips, all owned by a caller-given
 * window. Every method must run on the JavaFX application thread, and the dialog methods block in
 * showAndWait until the user closes them. The one piece of shared state is the static
 * preStepsChecked flag. Only the confirmation dialog sets it, when an OK_DONE button is chosen,
 * and nothing here clears it.
 */
package com.normeria.testautomation.runtime.screenbot;

import com.normeria.testautomation.runtime.core.util.UserConfig;

import java.util.List;
import java.util.Optional;

import javafx.animation.PauseTransition;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.util.Duration;

/**
 * Alerts, popups and tooltips shared by the Screen Bot windows. Must be called on the JavaFX
 * application thread.
 */
public class JavaFXUtil {

	/** Set once the user confirmed the snipping pre-steps. */
	public static boolean preStepsChecked = false;

	/**
	 * Private constructor, since the class only has static methods.
	 */
	private JavaFXUtil() {
	}

	public static void alertError(String msg, Window owner) {
		Alert alert = new Alert(AlertType.ERROR);
		alert.initOwner(owner);
		alert.setTitle("Krypton Screen Bot");
		alert.setHeaderText(null);
		alert.setContentText(msg);
		// Blocks until the dialog is closed, so the caller continues only after the user has seen
		// the error.
		alert.showAndWait();
	}

	/**
	 * Shows the text in a tooltip below the control for two seconds.
	 */
	public static void showTooltip(Stage owner, Control control, String text, Node graphic) {
		Tooltip tooltip = new Tooltip(text);
		tooltip.setGraphic(graphic);
		tooltip.setAutoHide(true);
		// Converts the control's bottom-left corner to screen coordinates, so the tooltip opens
		// just under the control's left edge.
		Point2D point = control.localToScreen(0, control.getHeight());
		tooltip.show(owner, point.getX(), point.getY());
		// Auto-hide closes the tooltip if focus leaves it; otherwise the pause hides it after two
		// seconds.
		PauseTransition delay = new PauseTransition(Duration.seconds(2));
		delay.setOnFinished(event -> tooltip.hide());
		delay.play();
	}

	/**
	 * Shows the text with one button. With a {@link UserConfig} key, a "Don't show this again"
	 * check box is added; checking it sets the key to true.
	 */
	public static void showDetailsPopupPane(Stage owner, String title, String text, String buttonText,
			UserConfig dontShowAgain) {
		Alert alert = new Alert(AlertType.INFORMATION, null, new ButtonType(buttonText, ButtonBar.ButtonData.OK_DONE));
		alert.initOwner(owner);
		alert.setTitle("Krypton Screen Bot");
		alert.setHeaderText(title);
		VBox content = new VBox(10, new Label(text));
		// Created even without a key but added to the dialog only when there is one. Without a key
		// it stays unselected and is never read.
		CheckBox dontShow = new CheckBox("Don't show this again");
		if (dontShowAgain != null) {
			content.getChildren().add(dontShow);
		}
		alert.getDialogPane().setContent(content);
		alert.showAndWait();
		// Checked after showAndWait returns, so the setting is written once the dialog closes,
		// however it was closed.
		if (dontShowAgain != null && dontShow.isSelected()) {
			dontShowAgain.update(true);
		}
	}

	/**
	 * Shows the text with the given buttons.
	 * 
	 * @return false when the user chose a button of type OK_DONE (and the pre-steps count as
	 *         checked), true otherwise
	 */
	public static boolean showDetailsPopupPane(Stage owner, String title, String text, List<ButtonType> buttonTypes) {
		// The buttons come from the caller, so which choice counts as confirming depends on their
		// ButtonData, not their text.
		Alert alert = new Alert(AlertType.CONFIRMATION, null, buttonTypes.toArray(new ButtonType[0]));
		alert.initOwner(owner);
		alert.setTitle("Krypton Screen Bot");
		alert.setHeaderText(title);
		alert.getDialogPane().setContent(new Label(text));
		Optional<ButtonType> result = alert.showAndWait();
		// Closing the dialog without a choice gives an empty result, and a button of any other
		// data type also returns true. Only an OK_DONE choice sets preStepsChecked and returns
		// false.
		if (result.isPresent() && result.get().getButtonData() == ButtonBar.ButtonData.OK_DONE) {
			preStepsChecked = true;
			return false;
		}
		return true;
	}

	/**
	 * Same blocking pattern as alertError, with an information icon and its own title.
	 */
	public static void importFromJiraSuccessAlert(String msg, Stage owner) {
		Alert alert = new Alert(AlertType.INFORMATION);
		alert.initOwner(owner);
		alert.setTitle("Import from JIRA");
		alert.setHeaderText(null);
		alert.setContentText(msg);
		alert.showAndWait();
	}
}
