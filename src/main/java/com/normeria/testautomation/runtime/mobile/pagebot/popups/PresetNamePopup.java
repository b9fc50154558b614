/*
 * Asks for a preset name in one text field and returns the text when the single OK button,
 * relabelled Save, is pressed. An event filter on that button shows an error alert and keeps the
 * dialog open while the field is empty. A name made only of spaces still passes, because isEmpty
 * checks only for null or zero length.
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
 * Asks the user for a preset name to save.
 */
public class PresetNamePopup extends Dialog<String> {

    private final GridPane grid;
    private final TextField txtSend;

    public PresetNamePopup() {
        final DialogPane dialogPane = getDialogPane();

        this.txtSend = new TextField();
        txtSend.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(txtSend, Priority.ALWAYS);
        GridPane.setFillWidth(txtSend, true);

        grid = new GridPane();
        grid.setHgap(10);
        grid.setMaxWidth(Double.MAX_VALUE);
        grid.setAlignment(Pos.CENTER_LEFT);

        dialogPane.contentTextProperty().addListener(o -> updateGrid());

        // Only OK is added, so there is no Cancel button. The converter returns null if the dialog
        // closes with any other button data.
        dialogPane.getButtonTypes().add(ButtonType.OK);
        dialogPane.setStyle(PopupConstants.DIALOG_PANE_STYLE);
        updateGrid();

        final Button okButton = (Button) getDialogPane().lookupButton(ButtonType.OK);
        okButton.setStyle(PopupConstants.BUTTON_STYLE);
        okButton.setText("Save");

        okButton.addEventFilter(ActionEvent.ACTION, event -> {
            if (StringUtils.isEmpty(txtSend.getText())) {
                final Alert dialog = (Alert) new Alert(Alert.AlertType.ERROR);
                dialog.setHeaderText("Empty content");
                dialog.setContentText("Please enter preset name to save");
                dialog.show();
                txtSend.requestFocus();
                event.consume();
            }
        });

        // Returns the field text exactly as entered, without trimming.
        setResultConverter(dialogButton -> {
            final ButtonBar.ButtonData data = dialogButton == null ? null : dialogButton.getButtonData();
            return (data == ButtonBar.ButtonData.OK_DONE) ? txtSend.getText() : null;
            });
    }

    /**
     * Clears first so that a rebuild after a content-text change doesn't add txtSend twice. Focus
     * is requested through runLater so it happens after the current event.
     */
    private void updateGrid() {
        grid.getChildren().clear();

        grid.add(txtSend, 0, 0);
        getDialogPane().setContent(grid);

        Platform.runLater(txtSend::requestFocus);
    }

}
