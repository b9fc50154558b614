/*
 * Controller for the popup that names a snipped image element and picks the screen object class it
 * goes into. It is created through initInstance with a listener and handed to the FXML loader by
 * hand, and the private constructor and static INSTANCE make the latest initInstance call the one
 * in use. On OK, checkValidity checks the names, either for a new screen or for an existing one
 * chosen from a list read from the desktop output folder, and stores the app and screen names in
 * fields. The listener then gets an ImageElementObject built from them on the FX thread.
 */
package com.normeria.testautomation.runtime.screenbot.imagebot;

import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.core.util.GTAFConfig;
import com.normeria.testautomation.runtime.screenbot.JavaFXUtil;
import com.normeria.testautomation.runtime.starter.DesktopBotStarter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;

import javax.lang.model.SourceVersion;

public class ImageElementPopupController implements Initializable {

	// represent the namespace used as the file path directory
	// Base all the screen element path starts from here
	private static final String FILEPATHFRONT = GTAFConfig.DESKTOP_OUTPUT.getValue().toString();
	// this is constant
	private static final String FILEPATHMID = "screens";
	// this is a constant
	private static final String FILEPATHREAR = ".java";
	// listener object to pass the data to caller
	private ImageElementPopupListener popupListener;
	/** The stage of this pop up. */
	private Stage thisStage;
/** The single instance of this controller. */
	private static ImageElementPopupController INSTANCE = null;

	@FXML
	TextField text_elementName;

	@FXML
	Button button_Ok;

	@FXML
	TextArea textArea_GenCode;

	@FXML
	private Pane imageSnippingPane;

	@FXML
	private TextField textField_ScreenName;

	@FXML
	private Pane panel_RadioNewScreen;

	@FXML
	private Pane panel_RadioSelectScreen;

	@FXML
	private ComboBox<String> combo_SrceenObjects;

	@FXML
	private TextField textField_AppName;

	@FXML
	private RadioButton radio_SelectScreen;

	@FXML
	private RadioButton radio_NewScreen;

	@FXML
	private TitledPane titledPane;

	private static final String PLEASE_SELECT = "<Please Select>";


	/**
	 * Set by checkValidity on success and read when the OK handler builds the element; they keep
	 * their last values across submissions.
	 */
	private String appName;
	private boolean createNewScreenObject;
	private String screenName;

	/** A hidden constructor. */
	private ImageElementPopupController() {
	}

	/**
	 * Gets this instance.
	 *
	 * @return the instance
	 */
	public static ImageElementPopupController getInstance() {
		// Null until initInstance has run.
		return INSTANCE;
	}

	/**
	 * Initialize the Instance. Also add the Popup Listener
	 * 
	 * @param popupListener The popup listener
	 * @return This instance
	 */
	public static ImageElementPopupController initInstance(ImageElementPopupListener popupListener) {
		// Replaces any earlier instance; the starter reads it back through getInstance before
		// loading the FXML.
		INSTANCE = new ImageElementPopupController();
		INSTANCE.popupListener = popupListener;
		return INSTANCE;
	}

	public void initialize(URL location, ResourceBundle resources) {

		Platform.runLater(new Runnable() {

			@Override
			public void run() {

			}

		});
		// Fills the screen combo as soon as the FXML fields are injected.
		loadScreenObjectList();
	}

	@FXML
	public void handleOkButtonAction(ActionEvent event) {
		// Do validations for user entered name variable
		if (!checkValidity() || text_elementName.getText() == null || text_elementName.getText().trim().isEmpty()) {
			return;
		}
		// pass the entered element to the listener
		Platform.runLater(new Runnable() {

			@Override
			public void run() {
				ImageElementObject element = new ImageElementObject(text_elementName.getText());
				element.setFileType("png");
				// The app name is lowercased, like the folder name isVariableExist looks in.
				element.setAppName(appName.toLowerCase());
				element.setCreateNewScreenObject(createNewScreenObject);
				element.setScreenName(screenName);
				popupListener.action(element);

				titledPane.setDisable(false);
				 button_Ok.setDisable(true);
			}

		});

	}
	@FXML
	public void handleRadioNewScreen(ActionEvent event) {
		// Switching to a new screen empties the existing-screen list and enables only the
		// new-screen fields.
		combo_SrceenObjects.getItems().clear();
		panel_RadioSelectScreen.setDisable(true);
		panel_RadioNewScreen.setDisable(false);
	}
	@FXML
	public void handleRadioSelectScreen(ActionEvent event) {
		panel_RadioNewScreen.setDisable(true);
		panel_RadioSelectScreen.setDisable(false);
		// Switching back clears the typed names and reloads the list from disk.
		textField_AppName.clear();
		textField_ScreenName.clear();
		loadScreenObjectList();
	}
	/**
	 * Check validity of the entered values
	 * 
	 * @return true if all the values are valid
	 */
	private boolean checkValidity() {
		// Do check for variable name in Element class
		if (!text_elementName.getText().matches("[a-zA-Z][a-zA-Z0-9_]*")
				|| SourceVersion.isKeyword(text_elementName.getText())) {
			// Element names must start with a letter, use only ASCII letters, digits and
			// underscores, and not be a Java keyword: ok_1 passes, while 1ok and class fail.
			JavaFXUtil.alertError("Please enter a valid variable name!",
					imageSnippingPane.getScene().getWindow());
			return false;
		}
		if (radio_NewScreen.isSelected()) {
			// When both the app name and the screen name are invalid, one combined message is
			// shown; otherwise each is checked on its own below.
			if (!textField_AppName.getText().matches("[a-zA-Z][a-zA-Z0-9_]*")
					&& (!SourceVersion.isIdentifier(textField_ScreenName.getText())
							|| SourceVersion.isKeyword(textField_ScreenName.getText()))) {
				JavaFXUtil.alertError("Please enter a valid Application/Product name and Screen Object name!",
						imageSnippingPane.getScene().getWindow());
				return false;
			}

			if (!textField_AppName.getText().matches("[a-zA-Z][a-zA-Z0-9_]*")) {
				JavaFXUtil.alertError("Please enter a valid Application/Product name!",
						imageSnippingPane.getScene().getWindow());
				return false;
			}
			if (SourceVersion.isIdentifier(textField_ScreenName.getText())
					&& !SourceVersion.isKeyword(textField_ScreenName.getText())) {
				// Only this branch sets createNewScreenObject to true, and no duplicate-name check
				// is made for a new screen.
				createNewScreenObject = true;

				appName = textField_AppName.getText();
				screenName = textField_ScreenName.getText();
			} else {
				JavaFXUtil.alertError("Please enter a valid Screen Object name!",
						imageSnippingPane.getScene().getWindow());
				return false;
			}
		} else if (radio_SelectScreen.isSelected()) {
			String selected = combo_SrceenObjects.getSelectionModel().getSelectedItem();
			// With nothing chosen, the message depends on whether the list has any screens at all.
			if (selected == null || (selected != null && selected.isEmpty()))
				if (combo_SrceenObjects.getItems().size() == 0) {
					JavaFXUtil.alertError("You don't have Screen Objects. Please create a new Screen Object!",
							imageSnippingPane.getScene().getWindow());
					return false;
				} else {
					JavaFXUtil.alertError("Please select a Screen Object!",
							imageSnippingPane.getScene().getWindow());
					return false;
				}
			else {
				// An item like abc.Login gives app abc and screen Login, the first and last
				// dot-separated parts.
				appName = getAppName(selected);
				screenName = getScreenName(selected);
				// An existing public ImageElement field with this name in the chosen screen's file
				// blocks the submission.
				boolean varExists = isVariableExist(appName, screenName);
				if (varExists) {
					JavaFXUtil.alertError("Element name already exists! " + "Please Enter another name",
							imageSnippingPane.getScene().getWindow());
					return false;
				}
			}
		}
		return true;
	}

	private boolean isVariableExist(String applicationName, String screenObjectName) {
		boolean isExists = false;

		// Example: <DESKTOP_OUTPUT>/abc/screens/Login.java. The output.path property, when set,
		// replaces <DESKTOP_OUTPUT>.
		String fileName = System.getProperty("output.path", FILEPATHFRONT) + File.separator + applicationName.toLowerCase() + File.separator + FILEPATHMID
				+ File.separator + screenObjectName + FILEPATHREAR;

		// The scanner closes the reader when the block ends; a missing file is reported through
		// Alarm and counts as no match.
		try (Scanner scanner = new Scanner(new FileReader(fileName))) {

			while (scanner.hasNextLine()) {
				String tmp = scanner.nextLine();
				// The element name goes into the regex unescaped; checkValidity has already
				// limited it to letters, digits and underscores, and the pattern allows whitespace
				// around the type but needs the semicolon.
				String regex = "(public)(\\s+)(ImageElement)(\\s+)(" + text_elementName.getText() + ")(\\s*);";
				Matcher matcher;
				Pattern pattern = Pattern.compile(regex);
				matcher = pattern.matcher(tmp);
				if (matcher.find()) {
					isExists = true;
					break;
				}
			}
		} catch (FileNotFoundException e) {
			Alarm.error(e.getMessage(), e);
		}
		return isExists;
	}

	private String getScreenName(String selected) {

		String[] splitedArray = selected.split("\\.");
		// Without a dot, both helpers return the whole item.
		return splitedArray[splitedArray.length -1];
	}

	private String getAppName(String selected) {

		String[] splitedArray = selected.split("\\.");
		return splitedArray[0];
	}

	private void loadScreenObjectList() {

		// The output.path system property overrides the configured desktop output, as in
		// isVariableExist.
		List<String> screenNames = DesktopBotStarter.getAvailableScreenObjects(
				System.getProperty("output.path", GTAFConfig.DESKTOP_OUTPUT.value()));

		ObservableList<String> list = FXCollections.observableArrayList();
		// A null or empty result leaves the combo with an empty list.
		if (screenNames != null && screenNames.size() > 0) {
			list.addAll(screenNames);
		}
		combo_SrceenObjects.setItems(list);
	}

	/**
	 * Gets the stage of this pop up.
	 *
	 * @return the stage of this pop up
	 */
	public Stage getThisStage() {
		return thisStage;
	}

	/**
	 * Sets this stage.
	 *
	 * @param thisStage This stage.
	 */
	public void setThisStage(Stage thisStage) {
		this.thisStage = thisStage;
	}	


	@FXML
	private void TitledPaneClick(MouseEvent event) {
		// Expanding sets the window to the pane's preferred height plus 125, and collapsing takes
		// 85 off the current height: with a preferred height of 300 it goes 425, then 340, then
		// 425 again.
		if (titledPane.isExpanded()) {
			imageSnippingPane.getScene().getWindow().setHeight(imageSnippingPane.getPrefHeight() + 125.0);
			
		} else {
			imageSnippingPane.getScene().getWindow()
					.setHeight(imageSnippingPane.getScene().getWindow().getHeight() - 85.0);
		}
	}
}
