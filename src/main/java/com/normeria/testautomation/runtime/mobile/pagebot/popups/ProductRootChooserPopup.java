/*
 * Lets the user set a product root directory, either by typing a path or by picking one with a
 * directory chooser, and returns the path as a String when OK is pressed. The given path pre-fills
 * the field and also sets the chooser's starting directory. The OK filter rejects only an empty
 * field, and the text is returned as typed, with no check that the directory exists.
 */
package com.normeria.testautomation.runtime.mobile.pagebot.popups;

import com.normeria.testautomation.runtime.core.util.FilePathUtils;

import java.io.File;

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
import javafx.stage.DirectoryChooser;

import org.apache.commons.lang3.StringUtils;

/**
 * Used to get the product root directory.
 *
 * @see #showAndWait()
 */
public class ProductRootChooserPopup extends Dialog<String> {

    private final GridPane grid;
    private final TextField txtFilePath;
    private final Button btnBrowse;

    /**
     * The same filePath feeds both the text field and, through FilePathUtils, the chooser's
     * initial directory.
     */
    public ProductRootChooserPopup(String filePath) {
        final DialogPane dialogPane = getDialogPane();

        this.txtFilePath = new TextField();
        txtFilePath.setText(filePath);
        txtFilePath.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(txtFilePath, Priority.ALWAYS);
        GridPane.setFillWidth(txtFilePath, true);

        grid = new GridPane();
        grid.setHgap(40.0);
        grid.setMaxWidth(Double.MAX_VALUE);
        grid.setAlignment(Pos.CENTER_LEFT);

        // Kept as a local variable because only the Browse handler below uses it, and that handler
        // captures it.
        DirectoryChooser directoryChooser = new DirectoryChooser();
        directoryChooser.setInitialDirectory(FilePathUtils.newFileFromCanonicalPath(filePath));
        directoryChooser.setTitle("Mobile Bot Package Selector");

        this.btnBrowse = new Button();
        btnBrowse.setDefaultButton(true);
        btnBrowse.setText("Browse");
        btnBrowse.setStyle(PopupConstants.BUTTON_STYLE);

        // Overrides the gap of 40 set above, so the field and the Browse button end up 15 apart.
        grid.setHgap(15.0);
        // A chosen directory replaces the field text with its absolute path. Cancelling the
        // chooser returns null and leaves the field as it was.
        btnBrowse.addEventFilter(ActionEvent.ACTION, event -> {
          File file =  directoryChooser.showDialog(getOwner());
          if (file != null)
            this.txtFilePath.setText(file.getAbsolutePath());
        });
        GridPane.setHgrow(btnBrowse, Priority.ALWAYS);
        GridPane.setFillWidth(btnBrowse, true);

        // Rebuilds and reinstalls the grid whenever the content text is set, so the field and
        // button stay as the pane content.
        dialogPane.contentTextProperty().addListener(o -> updateGrid());

        dialogPane.getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
        dialogPane.setStyle(PopupConstants.DIALOG_PANE_STYLE);
        updateGrid();

        final Button okButton = (Button) getDialogPane().lookupButton(ButtonType.OK);
        okButton.setStyle(PopupConstants.BUTTON_STYLE);

        final Button cancelButton = (Button) getDialogPane().lookupButton(ButtonType.CANCEL);
        cancelButton.setStyle(PopupConstants.BUTTON_STYLE);

        // Consuming ACTION keeps the dialog open. The alert does not block, and focus returns to
        // the path field.
        okButton.addEventFilter(ActionEvent.ACTION, event -> {
            if (StringUtils.isEmpty(txtFilePath.getText())) {
                final Alert dialog = (Alert) new Alert(Alert.AlertType.ERROR);
                dialog.setHeaderText("Empty content");
                dialog.setContentText("Please enter file path");
                dialog.show();
                txtFilePath.requestFocus();
                event.consume();
            }
        });

        // Only OK_DONE yields the path. Cancel or a null button gives null, which showAndWait
        // reports as an empty Optional.
        setResultConverter(dialogButton -> {
            final ButtonBar.ButtonData data = dialogButton == null ? null : dialogButton.getButtonData();
            return (data == ButtonBar.ButtonData.OK_DONE) ? txtFilePath.getText() : null;
            });
    }

    /**
     * Puts the field in column 0 and Browse in column 1 of row 0. Clearing first avoids adding the
     * same nodes twice on a rebuild.
     */
    private void updateGrid() {
        grid.getChildren().clear();

        grid.add(txtFilePath, 0, 0);
        grid.add(btnBrowse, 1, 0);
        getDialogPane().setContent(grid);

        Platform.runLater(txtFilePath::requestFocus);
    }

}
