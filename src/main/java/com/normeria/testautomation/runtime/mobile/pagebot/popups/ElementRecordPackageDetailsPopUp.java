/*
 * Asks for a directory path in a text field, with a Browse button that opens a save-file chooser
 * limited to .java files. Choosing a file splits it in two: the parent directory goes into the
 * text field and the bare file name into the fileName field. Both are read when the dialog closes.
 * An OK event filter keeps the dialog open while the path field is empty. The result converter
 * packs the file name and path into an ElementRecordDetails and returns it only for OK.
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
import javafx.stage.FileChooser;

import org.apache.commons.lang3.StringUtils;

/**
 * Used to get details about where the generated page package is located.
 * Opens a UI which has a field for the page path,
 * a Button to select a Java file using a File Chooser.
 * <p>
 * This class has a static inner class {@link ElementRecordDetails},
 * which has properties to store the values entered or selected by the user
 *
 * @see #showAndWait()
 */
public class ElementRecordPackageDetailsPopUp extends Dialog<ElementRecordPackageDetailsPopUp.ElementRecordDetails> {

    private final GridPane grid;
    private final TextField textPageName;
    private final Button btnBrowse;
    private final FileChooser fileChooser;

    /**
     * Set only by a Browse selection. If the user types a path instead, fileName keeps its earlier
     * value, which is null at first, and the result carries that value.
     */
    private String fileName;
    private ElementRecordDetails details;

    /**
     * filePath both pre-fills the path field and, through FilePathUtils, gives the file chooser
     * its starting directory.
     */
    public ElementRecordPackageDetailsPopUp(String filePath) {
        final DialogPane dialogPane = getDialogPane();

        this.textPageName = new TextField();
        textPageName.setText(filePath);
        textPageName.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(textPageName, Priority.ALWAYS);
        GridPane.setFillWidth(textPageName, true);

        grid = new GridPane();
        grid.setHgap(40.0);
        grid.setMaxWidth(Double.MAX_VALUE);
        grid.setAlignment(Pos.CENTER_LEFT);

        fileChooser = new FileChooser();
        fileChooser.setInitialDirectory(FilePathUtils.newFileFromCanonicalPath(filePath));
        fileChooser.setTitle("Save file");
        fileChooser.getExtensionFilters().add(
                new FileChooser.ExtensionFilter("Java Files", "*.java"));

        this.btnBrowse = new Button();
        btnBrowse.setDefaultButton(true);
        btnBrowse.setText("Browse");
        btnBrowse.setStyle(PopupConstants.BUTTON_STYLE);

        // This later call replaces the gap of 40 set above, so the field and the Browse button sit
        // 15 apart.
        grid.setHgap(15.0);
        // A cancelled chooser returns null, which leaves both the field and fileName unchanged.
        // For a chosen /work/pages/LoginPage.java, the field becomes /work/pages and fileName
        // becomes LoginPage.java.
        btnBrowse.addEventFilter(ActionEvent.ACTION, event -> {
            final File savedFile = fileChooser.showSaveDialog(getOwner());
            if (savedFile != null) {
                textPageName.setText(savedFile.getParentFile().getAbsolutePath());
                fileName = savedFile.getName();
            }
        });
        GridPane.setHgrow(btnBrowse, Priority.ALWAYS);
        GridPane.setFillWidth(btnBrowse, true);

        // Any change to the pane's content text rebuilds the grid and sets it back as the content,
        // so the text never takes the place of the controls.
        dialogPane.contentTextProperty().addListener(o -> updateGrid());

        dialogPane.getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
        dialogPane.setStyle(PopupConstants.DIALOG_PANE_STYLE);
        updateGrid();

        final Button okButton = (Button) getDialogPane().lookupButton(ButtonType.OK);
        okButton.setStyle(PopupConstants.BUTTON_STYLE);

        final Button cancelButton = (Button) getDialogPane().lookupButton(ButtonType.CANCEL);
        cancelButton.setStyle(PopupConstants.BUTTON_STYLE);

        // Consuming the ACTION event in a filter stops the OK button from closing the dialog. The
        // alert is shown without blocking, so the user can correct the field at once.
        okButton.addEventFilter(ActionEvent.ACTION, event -> {
            if (StringUtils.isEmpty(textPageName.getText())) {
                final Alert dialog = (Alert) new Alert(Alert.AlertType.ERROR);
                dialog.setHeaderText("Empty content");
                dialog.setContentText("Please Select a page");
                dialog.show();
                event.consume();
            }
        });

        // Builds and stores details on every close, but returns them only when the button data is
        // OK_DONE. Cancel or a null button yields null, which showAndWait reports as an empty
        // Optional.
        setResultConverter(dialogButton -> {
            details = new ElementRecordDetails(fileName,textPageName.getText());
            final ButtonBar.ButtonData data = dialogButton == null ? null : dialogButton.getButtonData();
            return (data == ButtonBar.ButtonData.OK_DONE) ? details : null;
            });
    }

    /**
     * Clears the children first, because adding the same node twice to one parent makes JavaFX
     * throw. The focus request is queued with runLater so it runs after the current event has
     * finished.
     */
    private void updateGrid() {
        grid.getChildren().clear();

        grid.add(textPageName, 0, 1);
        grid.add(btnBrowse, 1, 1);

        getDialogPane().setContent(grid);

        Platform.runLater(textPageName::requestFocus);
    }

    /**
     * Plain holder in which pageName is the chosen file name and pagePath is the directory text
     * from the field.
     */
    public static class ElementRecordDetails{
        private String pageName;
        private String pagePath;

        ElementRecordDetails(String pageName, String pagePath) {
            this.pageName = pageName;
            this.pagePath = pagePath;
        }

        public String getPageName() {
            return pageName;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }

        public String getPagePath() {
            return pagePath;
        }

        public void setPagePath(String pagePath) {
            this.pagePath = pagePath;
        }

        @Override
        public String toString() {
            return "ElementRecordBotPackageDetails{" +
                    "pageName='" + pageName + '\'' +
                    "pagePath='" + pagePath + '\'' +
                    '}';
        }
    }

}
