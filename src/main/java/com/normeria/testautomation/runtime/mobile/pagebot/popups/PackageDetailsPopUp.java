/*
 * Collects a package name and a page name in two labelled text fields and returns them as a
 * PackageDetails when OK is pressed. Each field checks itself against a pattern from
 * PopupConstants when it loses focus, turning its text red or green. The OK event filter checks
 * both fields again and keeps the dialog open while either one fails. The result converter builds
 * the details from the current text of the fields and returns them only for OK.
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
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;

/**
 * Used to get details about where the generated page package is located.
 * Opens a UI which has a field for package,
 * a text field for page name.
 * <p>
 * This class has a static inner class {@link PackageDetails},
 * which has properties to store the values entered or selected by the user
 *
 * @see #showAndWait()
 */
public class PackageDetailsPopUp extends Dialog<PackageDetailsPopUp.PackageDetails> {

    private final GridPane grid;
    private final Label labelPackageName, labelClassName;
    private final TextField textPackageName, textClassName;

    /**
     * Rewritten by the result converter on every close, Cancel included.
     */
    private PackageDetails details;

    public PackageDetailsPopUp() {
        final DialogPane dialogPane = getDialogPane();

        this.textPackageName = new TextField();
        this.textPackageName.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(this.textPackageName, Priority.ALWAYS);
        GridPane.setFillWidth(this.textPackageName, true);
        // Runs only on focus loss (newValue false), so typing gives no colour feedback until the
        // user leaves the field. Against the package pattern, com.app turns green, while Com.App
        // turns red because of its capitals.
        this.textPackageName.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (!newValue){
                if (!textPackageName.getText().matches(PopupConstants.VALID_NAME_PATTERN_FOR_PACKAGE)) {
                    textPackageName.setStyle(PopupConstants.TEXT_RED_STYLE);
                } else {
                    textPackageName.setStyle(PopupConstants.TEXT_GREEN_STYLE);
                }
            }
        });

        this.textClassName = new TextField();
        this.textClassName.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(this.textClassName, Priority.ALWAYS);
        GridPane.setFillWidth(this.textClassName, true);
        // Same check for the page name, whose pattern allows capitals but no dots: LoginPage turns
        // green and login.page turns red.
        this.textClassName.focusedProperty().addListener((observable, oldValue, newValue) -> {
            if (!newValue){
                if (!textClassName.getText().matches(PopupConstants.VALID_NAME_PATTERN_FOR_CLASS)) {
                    textClassName.setStyle(PopupConstants.TEXT_RED_STYLE);
                } else {
                    textClassName.setStyle(PopupConstants.TEXT_GREEN_STYLE);
                }
            }
        });

        this.labelPackageName = new Label("Package Name");
        labelPackageName.setPrefWidth(Region.USE_COMPUTED_SIZE);

        this.labelClassName = new Label("Page Name");
        labelClassName.setPrefWidth(Region.USE_COMPUTED_SIZE);

        grid = new GridPane();
        grid.setHgap(10);
        grid.setMaxWidth(Double.MAX_VALUE);
        grid.setAlignment(Pos.CENTER_LEFT);

        dialogPane.contentTextProperty().addListener(o -> updateGrid());

        dialogPane.getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
        dialogPane.setStyle(PopupConstants.DIALOG_PANE_STYLE);
        updateGrid();

        final Button okButton = (Button) getDialogPane().lookupButton(ButtonType.OK);
        okButton.setStyle(PopupConstants.BUTTON_STYLE);

        final Button cancelButton = (Button) getDialogPane().lookupButton(ButtonType.CANCEL);
        cancelButton.setStyle(PopupConstants.BUTTON_STYLE);

        // Both checks run on every press. When both fail, two alerts appear and focus ends on the
        // page-name field, because the second requestFocus comes last. Consuming the event keeps
        // the dialog open.
        okButton.addEventFilter(ActionEvent.ACTION, event -> {
            if (!textPackageName.getText().matches(PopupConstants.VALID_NAME_PATTERN_FOR_PACKAGE)) {
                final Alert dialog = (Alert) new Alert(Alert.AlertType.ERROR);
                dialog.setHeaderText("Invalid package name");
                dialog.setContentText("Valid characters are 'a-z 0-9 . _' and should be longer than 3 " +
                        "characters");
                dialog.show();
                textPackageName.requestFocus();
                event.consume();
            }
            // This check uses the script pattern, while the focus listener uses the class pattern.
            // Both constants hold the same expression in PopupConstants, so the field colour and
            // the OK check agree.
            if (!textClassName.getText().matches(PopupConstants.VALID_NAME_PATTERN_FOR_SCRIPT)) {
                final Alert dialog = (Alert) new Alert(Alert.AlertType.ERROR);
                dialog.setHeaderText("Invalid page name");
                dialog.setContentText("Valid characters are 'A-Z a-z 0-9 _' and should be longer than 3 " +
                        "characters");
                dialog.show();
                textClassName.requestFocus();
                event.consume();
            }
        });

        // The constructor takes the class name first and the package name second. Any button other
        // than OK gives null.
        setResultConverter(dialogButton -> {
            details = new PackageDetails(textClassName.getText(),textPackageName.getText());
            final ButtonBar.ButtonData data = dialogButton == null ? null : dialogButton.getButtonData();
            return (data == ButtonBar.ButtonData.OK_DONE) ? details : null;
            });
    }

    /**
     * Stacks the four nodes in one column, each label above its field, at rows 0 to 3. Clearing
     * first avoids adding the same nodes twice, and focus moves to the package field after the
     * current event through runLater.
     */
    private void updateGrid() {
        grid.getChildren().clear();

        grid.add(labelPackageName, 0, 0);
        grid.add(textPackageName, 0, 1);
        grid.add(labelClassName, 0, 2);
        grid.add(textClassName, 0, 3);
        getDialogPane().setContent(grid);

        Platform.runLater(textPackageName::requestFocus);
    }

    /**
     * Holder for the two names. Its constructor is package-private, so only code in this package
     * can create one.
     */
    public static class PackageDetails{
        private String className;
        private String packageName;

        PackageDetails(String className, String packageName) {
            this.className = className;
            this.packageName = packageName;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public String toString() {
            return "PackageDetails{" +
                    "className='" + className + '\'' +
                    ", packageName='" + packageName + '\'' +
                    '}';
        }
    }

}
