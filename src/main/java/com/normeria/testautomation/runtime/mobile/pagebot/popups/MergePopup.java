/*
 * Asks a yes/no question and maps the answer to a Boolean: Yes yields true, while No or a close
 * without a button yields false. The grid stays empty, so the dialog shows only its buttons plus
 * any header or title the caller sets.
 */
package com.normeria.testautomation.runtime.mobile.pagebot.popups;

import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.DialogPane;
import javafx.scene.layout.GridPane;

/**
 * Used to get confirmation for merging values.
 * <p>
 * Opens a UI which has two buttons, for yes and no.
 *
 * @see #showAndWait()
 */
public class MergePopup extends Dialog<Boolean> {

    private final GridPane grid;

    public MergePopup() {
        final DialogPane dialogPane = getDialogPane();

        grid = new GridPane();
        grid.setHgap(10);
        grid.setMaxWidth(Double.MAX_VALUE);
        grid.setAlignment(Pos.CENTER_LEFT);

        // Re-installs the empty grid whenever the content text changes, so that text never
        // replaces the grid as the pane content.
        dialogPane.contentTextProperty().addListener(o -> updateGrid());

        dialogPane.getButtonTypes().addAll(ButtonType.YES, ButtonType.NO);
        dialogPane.setStyle(PopupConstants.DIALOG_PANE_STYLE);
        updateGrid();

        final Button yesButton = (Button) getDialogPane().lookupButton(ButtonType.YES);
        yesButton.setStyle(PopupConstants.BUTTON_STYLE);

        final Button noButton = (Button) getDialogPane().lookupButton(ButtonType.NO);
        noButton.setStyle(PopupConstants.BUTTON_STYLE);

        // The converter never returns null: a null button gives null data, which is not YES, so
        // the result is false.
        setResultConverter(dialogButton -> {
            final ButtonBar.ButtonData data = dialogButton == null ? null : dialogButton.getButtonData();
            return data == ButtonBar.ButtonData.YES;
        });
    }

    private void updateGrid() {
        grid.getChildren().clear();

        getDialogPane().setContent(grid);
    }

}
