/*
 * Backs a JavaFX window with several tabs: capturing desktop application screens into generated
 * screen objects, toggling image snipping, generating objects from a WSDL or JSON URL, and
 * exporting Jira test cases to a directory. Browse or Scan must run first, because they start the
 * desktop driver and extract the screen source that the create and update actions work on. Long
 * steps run in JavaFX Tasks on new threads and post UI changes through Platform.runLater. The
 * FX-thread flag isInProgress and the ValidationSupport on the screen-object name field decide
 * which of the Create and Update buttons is enabled.
 */
package com.normeria.testautomation.runtime.screenbot;

import com.normeria.testautomation.restbot.RestBot;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.util.StringUtils;
import com.normeria.testautomation.runtime.core.util.UserConfig;
import com.normeria.testautomation.runtime.screenbot.imagebot.ScreenCaptureKeyListener;
import com.normeria.testautomation.runtime.starter.DesktopBotStarter;
import com.normeria.testautomation.runtime.tcm.JiraConnector;
import com.normeria.testautomation.runtime.testng.exception.KryptonException;
import com.normeria.testautomation.runtime.testng.exception.soap.InvalidSoapURLException;
import com.normeria.testautomation.runtime.testng.exception.soap.SOAPParseException;
import com.normeria.testautomation.soap.WsdlBot;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.Pane;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;
import javafx.stage.Modality;
import javafx.stage.Stage;

import org.apache.commons.validator.routines.UrlValidator;
import org.controlsfx.control.textfield.AutoCompletionBinding;
import org.controlsfx.control.textfield.TextFields;
import org.controlsfx.validation.Severity;
import org.controlsfx.validation.ValidationResult;
import org.controlsfx.validation.ValidationSupport;
import org.controlsfx.validation.Validator;

public class ScreenBotController implements Initializable {

	/**
	 * Sentinel shown first in the application combo box; handleAppComboAction ignores it,
	 * case-insensitively, so nothing is captured until a real window is picked.
	 */
	private static final String PLEASE_SELECT = "<Please Select>";

	/**
	 * Only http and https base URLs pass the Jira URL check in urlValidattion.
	 */
	private static final String[] SCHEMES = { "http", "https" };

	@FXML
	private Pane kryptonScreenBotPane;

	@FXML
	private AnchorPane tabpane_Browse;

	@FXML
	private Button btBrowse;

	@FXML
	private Button btScan;

	@FXML
	private Label label_Select;

	@FXML
	private ComboBox<String> comboApplication;

	@FXML
	private ProgressIndicator progressIndicatorScan;

	@FXML
	private Button btCreateScreen;

	@FXML
	private Button btUpdateScreen;

	@FXML
	private TextField txtBrowse;

	@FXML
	private TextField txt_SelectedApp;

	@FXML
	private TabPane tabPane;

	@FXML
	private Label label_SelectedApp;

	@FXML
	private ProgressIndicator progressIndicator_CU;

	@FXML
	private ToggleButton button_Snipping;

	@FXML
	private TextField txtWsdlUrl;

	@FXML
	private TextField txtJSONUrl;

	@FXML
	private TextField txtBrowseKeystore;

	@FXML
	private PasswordField txtPassword;

	@FXML
	private Button btBrowseKeystore;

	@FXML
	private Button btCreateWsdlObjects;
	
	@FXML
	private Tab importFromJiraTab;
	
	@FXML
	private Button dirBrwsBtn;
	
	@FXML
	private Button cutmFldMpBrwsBtn;
	
	@FXML
	private Button okImportFromJira;
	
	@FXML
	private Button cancleImportFromJira;
	
	
	@FXML
	private TextField jiraBaseUrlTxtFld;
	
	@FXML
	private TextField prjctCodeTxtFld;
	
	@FXML
	private TextField userNameTxtFld;
	
	@FXML
	private PasswordField passwrdTxtFld;
	
	@FXML
	private TextField drctryTxtFld;
	
	@FXML
	private TextField custmFldMapTxtFld;

	@FXML
	private TabPane inforkryptonBot;
	
	@FXML
	private Pane imprtFrmJiraPane;
	
	@FXML
	private Button btCreateJavaObjects;
	
	@FXML
	private ProgressIndicator progressIndicator;
	
	@FXML
	private Label urlInvalidLable;

	/**
	 * Fires when the user picks an autocomplete suggestion, so the chosen fully qualified name is
	 * pushed into desktopBot at once.
	 */
	private EventHandler<AutoCompletionBinding.AutoCompletionEvent<String>> AUTOCOMPLETE_HANDLER = new EventHandler<AutoCompletionBinding.AutoCompletionEvent<String>>() {

		@Override
		public void handle(AutoCompletionBinding.AutoCompletionEvent<String> event) {
			updateAppName();
		}
	};

	private Stage stage;

	private DesktopBotStarter desktopBot;

	private Task sourceExtractorScan;

	private Task browseTask;

	private Task createTask;

	private Task updateTask;
	
	private Task jiraImportTask;

	/**
	 * Written only inside runLater runnables and read by enableCreateUpdate's runnable, so every
	 * access happens on the FX thread in the order the runnables were queued.
	 */
	private boolean isInProgress;

	/**
	 * Set after a successful create; while true, handleUpdateScreen skips the overwrite
	 * confirmation.
	 */
	private boolean isNewlyCaptured;
	
	/**
	 * Static, so autocompletion is bound to txt_SelectedApp at most once per loaded class, even if
	 * another controller instance is created.
	 */
	private static boolean isAutoCompleteNotBound = true;

	/**
	 * Refilled in place from desktopBot on each mouse event on the name field; it is the
	 * collection handed to the autocompletion binding.
	 */
	private List<String> availableScreenObjects = new ArrayList<String>();

	private ValidationSupport support = new ValidationSupport();

	/**
	 * Rejects names that end in a file suffix, e.g. "desktop.app.LoginScreen.java", so a file name
	 * is not used as the class name.
	 */
	private final static Pattern SCREEN_OBJECT_NAME_REGEX = Pattern
			.compile(".(java|txt|jpg|png|xls|xlsx|doc|docx|html)$");
	/**
	 * Group 1 greedily takes everything up to the last dot and group 3 the word characters after
	 * it, e.g. "desktop.app.screen.Login" gives package "desktop.app.screen" and class "Login";
	 * "desktop.app." gives an empty class and "Login" does not match at all.
	 */
	private final static Pattern SCREEN_OBJECT_PKG_REGEX = Pattern.compile("(\\w.*)(\\.)(\\w*$)");

	private Validator<String> validator = new Validator<String>() {
		@Override
		public ValidationResult apply(Control control, String value) {
			// The name is an error when it is null or empty, has a file suffix, or fails
			// StringUtils.isValidFQClassName.
			boolean condition = value == null || (value != null && value.isEmpty())
					|| (value != null && SCREEN_OBJECT_NAME_REGEX.matcher(value).find())
					|| !StringUtils.isValidFQClassName(value);
			return ValidationResult.fromMessageIf(control, "Not a correct Screen Object name!", Severity.ERROR,
					condition);
		}
	};

	/**
	 * Last initialized controller, kept so the static toggleSnippingButton can reach the toggle
	 * button.
	 */
	private static ScreenBotController CONTROLLER;

	/**
	 * Initializes the controller class.
	 */
	@Override
	public void initialize(URL url, ResourceBundle rb) {
		desktopBot = DesktopBotStarter.instance();
		// Both spinners start hidden; startIndicator and the Jira import show them only while work
		// runs.
		progressIndicator_CU.setVisible(false);
		progressIndicator.setVisible(false);
		// Stays disabled until updateAutoCompletion fills it with a name derived from the captured
		// screen.
		txt_SelectedApp.setDisable(true);
		CONTROLLER = this;
		// Default export target for the Jira import is <home>/src/testcases; clearAllFields
		// empties it after a successful import.
		String outputTo = Toolbox.getHomeDirectoryPath().resolve("src").resolve("testcases").toFile().getAbsolutePath();
		drctryTxtFld.setText(outputTo);
		// Runs the URL check on every focus change of the Jira URL field, both on gaining and on
		// losing focus.
		jiraBaseUrlTxtFld.focusedProperty().addListener((obs, oldVal, newVal) -> urlValidattion());
	}

	@FXML
	private void handleBrowseAction(ActionEvent event) {
		stage = (Stage) kryptonScreenBotPane.getScene().getWindow();
		FileChooser chooser = new FileChooser();
		chooser.setTitle("Select Application Executable! (.exe)");
		// The Program Files (x86) folder is used as the starting folder only when it exists, so
		// other machines fall back to the chooser's default.
		if (new File("C:\\Program Files (x86)").isDirectory())
			chooser.setInitialDirectory(new File("C:\\Program Files (x86)"));
		chooser.setSelectedExtensionFilter(new FileChooser.ExtensionFilter(".exe", "exe"));

		// Blocks until the user closes the dialog; the task is still started when the dialog is
		// cancelled, but then call() does nothing.
		File selectedFile = chooser.showOpenDialog(stage);
		browseTask = new Task() {
			@Override
			protected Object call() throws Exception {
				if (selectedFile != null) {
					startIndicator();
					String path = selectedFile.getAbsolutePath();
					Platform.runLater(() -> {
						txtBrowse.setText(path);
						txtBrowse.setVisible(true);
					});
					// Starts the driver on the chosen executable, then extracts its source and
					// selects the first node; the runLater below needs this data to build the
					// screen-object name.
					desktopBot.startDriver(path);
					desktopBot.extractScreenSource();
					desktopBot.selectFirstNode();
					Platform.runLater(() -> {
						// enableCreateUpdate and stopIndicator each queue a further runnable, so
						// the button update queued here runs while isInProgress is still true; the
						// one queued by updateAppName runs after stopIndicator and sets the
						// buttons.
						updateAutoCompletion();
						enableCreateUpdate();
						stopIndicator();
						updateAppName();
						bindValidator();
					});
				}
				return null;
			}
		};
		// Failure handlers run on the FX thread and reset the spinner and buttons without filling
		// the name field.
		browseTask.setOnFailed(e -> {
			stopIndicator();
			enableCreateUpdate();
		});
		new Thread(browseTask).start();
	}

	@FXML
	private void handleScanAction(ActionEvent event) {
		btScan.setDisable(true);
		sourceExtractorScan = new Task() {
			@Override
			protected Object call() throws Exception {
				startIndicator();
				// A null path starts the driver without launching an application, so the extracted
				// nodes are the windows already open.
				desktopBot.startDriver(null);
				desktopBot.extractScreenSource();

				ObservableList<String> items = FXCollections.observableArrayList();
				items.add(PLEASE_SELECT);
				// The keys of DesktopBotStarter.NODES_NAMES become the combo entries;
				// handleAppComboAction and the SCAN create path map the chosen key back to its
				// node.
				items.addAll(DesktopBotStarter.NODES_NAMES.keySet());
				Platform.runLater(new Runnable() {

					@Override
					public void run() {
						comboApplication.setItems(items);
						comboApplication.setDisable(false);
						comboApplication.setVisible(true);
						// Selects the sentinel, so no window is captured until the user picks one.
						comboApplication.getSelectionModel().selectFirst();
						// The scan button is left disabled after a successful scan.
						btScan.setDisable(true);
						stopIndicator();
						updateAppName();
						bindValidator();
					}
				});
				return items;
			}
		};
		sourceExtractorScan.setOnFailed(e -> stopIndicator());

		new Thread(sourceExtractorScan).start();
	}

	@FXML
	private void handleCreateScreen(ActionEvent event) {
		btCreateScreen.setDisable(true);
		startIndicator();
		// Returns false after showing an error when the name is not "package.Class"; the indicator
		// started above is then stopped by updateAppName.
		if (updateAppName(true)) {

			createTask = new Task() {
				@Override
				protected Object call() throws Exception {
					// The capture type comes from the selected tab's title; BROWSE re-extracts the
					// source of the launched application, while SCAN uses the node chosen in the
					// combo box.
					switch (getCurrentCaptureType()) {
					case BROWSE:
						desktopBot.extractScreenSource();
						desktopBot.selectFirstNode();
						desktopBot.createPageObject();
						break;
					case SCAN:
						desktopBot.selectNode(
								DesktopBotStarter.NODES_NAMES.get(comboApplication.getSelectionModel().getSelectedItem()));
						desktopBot.createPageObject();
						btCreateScreen.setDisable(true);
						break;
					default:
						break;
					}
					// stopIndicator must be queued before enableCreateUpdate, so that isInProgress
					// is false when the button state is chosen and Update is enabled now that the
					// Java file exists.
					stopIndicator();
					enableCreateUpdate();
					isNewlyCaptured = true;
					return null;
				}

			};
			createTask.setOnFailed(e -> {
				stopIndicator();
				enableCreateUpdate();
			});
			new Thread(createTask).start();
		}
	}

	@FXML
	private void handleUpdateScreen(ActionEvent event) {
		stage = (Stage) kryptonScreenBotPane.getScene().getWindow();

		Optional<ButtonType> result = null;
		if (updateAppName(true)) {
			// A name not created in this session may point to an existing screen object, so
			// overwriting it needs confirmation; only "Yes" updates, while "No" and "Cancel" do
			// nothing.
			if (!isNewlyCaptured) {
				Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
				alert.setTitle("Screen Bot - Confirmation!");
				alert.setHeaderText("Overwrite Screen Object!");
				alert.setContentText(String.format(
						"Do you need to replace the existing content (elements) of %s? \nIf not, please use a different name for screen object.",
						desktopBot.getScreenFqName()));

				alert.initModality(Modality.APPLICATION_MODAL);
				alert.initOwner(stage);

				ButtonType buttonTypeYes = new ButtonType("Yes");
				ButtonType buttonTypeNo = new ButtonType("No");
				ButtonType buttonTypeCancel = new ButtonType("Cancel", ButtonBar.ButtonData.CANCEL_CLOSE);

				alert.getButtonTypes().setAll(buttonTypeYes, buttonTypeNo, buttonTypeCancel);
				result = alert.showAndWait();
				if (result.get() == buttonTypeYes) {
					doUpdate();
				}
			} else {
				doUpdate();
			}
		}
	}

	/**
	 * Re-captures the current screen into the existing screen object on a background thread, with
	 * Update disabled until it finishes or fails.
	 */
	private void doUpdate() {
		btUpdateScreen.setDisable(true);
		startIndicator();
		updateTask = new Task() {
			@Override
			protected Object call() throws Exception {
				desktopBot.reCaptureCurrentScreen();
				Platform.runLater(() -> btUpdateScreen.setDisable(false));
				stopIndicator();
				return null;
			}

		};
		updateTask.setOnFailed(e -> {
			stopIndicator();
			btUpdateScreen.setDisable(false);
		});
		new Thread(updateTask).start();
	}

	@FXML
	private void handleAppComboAction(ActionEvent event) {

		// Runs the selection later on the FX thread rather than in a Task, so the UI is busy while
		// the node is selected and the package and class names are built.
		if (!PLEASE_SELECT.equalsIgnoreCase(comboApplication.getSelectionModel().getSelectedItem())) {
			startIndicator();
			Platform.runLater(new Runnable() {

				@Override
				public void run() {
					desktopBot.selectNode(
							DesktopBotStarter.NODES_NAMES.get(comboApplication.getSelectionModel().getSelectedItem()));
					desktopBot.createScreenPackageName();
					desktopBot.createClassName();
					updateAutoCompletion();
					stopIndicator();
					enableCreateUpdate();
				}
			});
		}

	}

	@FXML
	private void handleAppName(Event event) {
		updateAppName();
	}

	@FXML
	private void handleAppNameKeyPress(MouseEvent event) {
		// Reloads the known screen-object names from desktopBot on each mouse event, so
		// suggestions include objects created since the last event.
		availableScreenObjects.clear();
		availableScreenObjects.addAll(desktopBot.getAvailableScreenObjects());
		updateAppName();

		if (isAutoCompleteNotBound) {
			AutoCompletionBinding<String> bc = TextFields.bindAutoCompletion(txt_SelectedApp,
					availableScreenObjects);
			bc.setOnAutoCompleted(AUTOCOMPLETE_HANDLER);
			isAutoCompleteNotBound = false;
		}

	}

	/**
	 * Shows an indeterminate spinner (progress -1) and sets isInProgress; it may be called from
	 * any thread because all work is posted to the FX thread.
	 */
	private void startIndicator() {
		Platform.runLater(new Runnable() {

			@Override
			public void run() {
				isInProgress = true;
				progressIndicator_CU.setVisible(true);
				progressIndicator_CU.setProgress(-1.0d);
			}
		});
	}

	private void stopIndicator() {
		Platform.runLater(new Runnable() {

			@Override
			public void run() {
				progressIndicator_CU.setProgress(0);
				progressIndicator_CU.setVisible(false);
				isInProgress = false;
			}
		});
	}

	private Stage getStage() {
		return (Stage) kryptonScreenBotPane.getScene().getWindow();
	}

	/**
	 * Pushes the parsed package and class into desktopBot, which later decides where the screen
	 * object is written.
	 */
	private void updateAppName(String packageName, String className) {
		desktopBot.setPackageName(packageName);
		desktopBot.updateClassName(className);
	}

	private void updateAppName() {
		updateAppName(false);
	}

	/**
	 * Parses txt_SelectedApp with SCREEN_OBJECT_PKG_REGEX; with isCreateOrUpdate false a bad name
	 * is ignored silently, with true it shows an error, stops the indicator and returns false.
	 */
	private boolean updateAppName(boolean isCreateOrUpdate) {
		String appFqName = txt_SelectedApp.getText();

		Matcher mat = SCREEN_OBJECT_PKG_REGEX.matcher(appFqName);

		if (mat.find()) {
			String className = mat.group(3);
			// A trailing dot, e.g. "desktop.app.", matches with an empty class group, so it is
			// rejected here only when creating or updating.
			if (isCreateOrUpdate && (className == null || (className != null && className.isEmpty()))) {
				JavaFXUtil.alertError("Please enter a correct name for the Screen Object!", this.getStage());
				stopIndicator();
				return false;
			}

			updateAppName(mat.group(1), mat.group(3));
			enableCreateUpdate();
		} else {
			if (isCreateOrUpdate) {
				JavaFXUtil.alertError("Please enter a correct full qualified name for the Screen Object!", this.getStage());
				stopIndicator();
				return false;
			}
		}
		return true;
	}

	private void updateAutoCompletion() {
		txt_SelectedApp.setDisable(false);
		try {
			// Any failure while building the name only prints to stderr, leaving the field enabled
			// for manual entry.
			txt_SelectedApp.setText(desktopBot.getScreenFqName());
		} catch (Exception e) {
			System.err.println(
					"Error updating the screen object name! Please try to set a screen object name manually.");
		}
	}

	private void enableCreateUpdate() {
		enableCreateUpdate(false);
	}

	/**
	 * With the validator passing and disableAll false, Update is enabled when the screen's Java
	 * file already exists and Create otherwise; while isInProgress the buttons are left as they
	 * are, and an invalid name disables both.
	 */
	private void enableCreateUpdate(boolean disableAll) {
		Platform.runLater(new Runnable() {

			@Override
			public void run() {

				try {
					if (!support.isInvalid() && !disableAll) {
						if (!isInProgress && desktopBot.isScreenJavaFileAvailable()) {
							btUpdateScreen.setDisable(false);
							btCreateScreen.setDisable(true);
						} else if (!isInProgress) {
							btCreateScreen.setDisable(false);
							btUpdateScreen.setDisable(true);
						}
					} else {
						btUpdateScreen.setDisable(true);
						btCreateScreen.setDisable(true);
					}
				} catch (Exception e) {
				}
			}

		});

	}

	private CaptureType getCurrentCaptureType() {
		// Tab titles must equal a CaptureType constant ignoring case, e.g. "Browse" becomes
		// BROWSE; any other title makes valueOf throw, which fails the create task.
		return CaptureType.valueOf(tabPane.getSelectionModel().getSelectedItem().getText().toUpperCase());
	}

	private void bindValidator() {
		// Registered only after Browse or Scan, so the name field is not validated before it has
		// been filled.
		support.registerValidator(txt_SelectedApp, true, validator);
	}

	public void setStage(Stage stage) {
		this.stage = stage;
	}

	@FXML
	public void handleSnippingAction(ActionEvent actionEvent) {

		if (button_Snipping.isSelected()) {
			// If the prerequisites have not yet been checked and the alternatives popup returns
			// true, snipping is cancelled and the toggle is reset; otherwise the key listener
			// starts.
			if (!JavaFXUtil.preStepsChecked && showInformationPanePreSteps()) {
				ScreenCaptureKeyListener.stop();
				button_Snipping.setSelected(false);
				return;
			} else {
				// The steps popup is skipped once the user has set the "don't show again" option
				// that showInformationPane passes to the popup.
				if (!UserConfig.SCREENBOT_DONT_SHOW_CAPTURE_STEPS.getBooleanValue()) {
					showInformationPane();
				}
				ScreenCaptureKeyListener.start((Stage) kryptonScreenBotPane.getScene().getWindow());
				JavaFXUtil.showTooltip((Stage) kryptonScreenBotPane.getScene().getWindow(), button_Snipping,
						"Element snipping activated! Press Ctrl to start", null);
			}
		} else {
			ScreenCaptureKeyListener.stop();
			JavaFXUtil.showTooltip((Stage) kryptonScreenBotPane.getScene().getWindow(), button_Snipping,
					"Element snipping de-activated!", null);
		}

	}

	private void showInformationPane() {
		stage = (Stage) kryptonScreenBotPane.getScene().getWindow();
		// Always-on-top is dropped so the popup can appear above the window, and it is restored
		// after the popup returns.
		stage.setAlwaysOnTop(false);

		StringBuffer information = new StringBuffer();

		information.append("Steps:").append("\n");
		information.append("1) Press Ctrl to start snipping").append("\n");
		information.append("2) Use the mouse pointer (drag around the element) to mark the area to be snipped")
				.append("\n");
		information.append("3) Click center of the dragged/highlighted area to save the element").append("\n");
		information.append("4) Provide a name to the element, in the popup").append("\n");
		information.append("5) Click the 'Generate' button").append("\n");
		information.append("6) Copy the generated code snippet and paste into your screen object").append("\n");
		information.append(
				"7) Move the captured image from your project root to particular images package (desktop.<app>.screen.images) of your screen object")
				.append("\n");

		JavaFXUtil.showDetailsPopupPane(stage, "How to capture an Image Element", information.toString(), "Got it",
				UserConfig.SCREENBOT_DONT_SHOW_CAPTURE_STEPS);
		stage.setAlwaysOnTop(true);
	}

	public static void toggleSnippingButton(boolean selected) {
		// Does nothing before any controller has been initialized.
		if (CONTROLLER != null) {
			CONTROLLER.button_Snipping.setSelected(selected);
		}
	}

	/**
	 * Information on other Alternatives
	 * 
	 * @return the result of the popup for the "Yes"/"No" choice
	 */
	private boolean showInformationPanePreSteps() {
		stage = (Stage) kryptonScreenBotPane.getScene().getWindow();
		stage.setAlwaysOnTop(false);

		StringBuffer information = new StringBuffer();

		information.append("1) Use following methods to catch the missing elements.").append("\n");
		information.append("\t").append("a) Use page source to identify elements. It is the recommended method of ")
				.append("\n");
		information.append("\t").append("identifying elements.").append("\n");
		information.append("\t").append(
				"b) You can also use UISpy to detect elements. This is an easier method of ")
				.append("\n");
		information.append("\t").append(
				"finding elements in applications rather than page source. However, note that,")
				.append("\n");
		information.append("\t").append("data provided by UISpy is not absolutely correct always.").append("\n");
		information.append("\t").append("c) Alternatively, you can use the Inspect tool which is similar to UISpy.")
				.append("\n");
		information.append("\t").append(
				"Although, Inspect is faster and newer than UISpy, it is less user friendly.")
				.append("\n");
		information.append("\t").append(
				"Therefore, it is recommended to try using UISpy first")
				.append("\n");
		information.append("2) Identify if it can be automated with keyboard shortcuts, mouse inputs?").append("\n");

		List<ButtonType> buttonTypes = new ArrayList<ButtonType>();

		ButtonType triedButton = new ButtonType("Yes", ButtonBar.ButtonData.OK_DONE);
		ButtonType cancelButton = new ButtonType("No", ButtonBar.ButtonData.CANCEL_CLOSE);
		buttonTypes.add(triedButton);
		buttonTypes.add(cancelButton);

		// Returns whatever the popup reports for the Yes/No choice; handleSnippingAction cancels
		// snipping when it is true.
		return JavaFXUtil.showDetailsPopupPane(stage,
				"If Page Bot is not working, have you tried these alternatives?", information.toString(), buttonTypes);
	}

	@FXML
	private void handlWsdlBrowseAction(ActionEvent event) {
		stage = (Stage) kryptonScreenBotPane.getScene().getWindow();
		FileChooser chooser = new FileChooser();
		chooser.setTitle("Select Key Store File");
		File selectedFile = chooser.showOpenDialog(stage);

		if (selectedFile != null) {
			String path = selectedFile.getAbsolutePath();
			txtBrowseKeystore.setText(path);
		}
	}

	@FXML
	private void generateWsdlObjects(ActionEvent event) {
		String wsdlUrl = txtWsdlUrl.getText();
		// Only the WSDL URL is required; an empty keystore path and password are passed on
		// unchanged as the second and third arguments.
		if (wsdlUrl != null && !wsdlUrl.isEmpty()) {
			String keyStorePath = txtBrowseKeystore.getText();
			String keyStorePassword = txtPassword.getText();

			String[] dataarray = { wsdlUrl, keyStorePath, keyStorePassword };

			try {
				// Runs on the FX thread, so the window stays unresponsive until generation
				// finishes or throws.
				WsdlBot.start(dataarray);
				showSuccessGenMessage();;
			} catch (InvalidSoapURLException e) {
				showErrorPane("SOAP Error: Invalid URL:", e.getMessage());
			} catch (SOAPParseException e) {
				showErrorPane("SOAP Error: Parse Error:", e.getMessage());
			} catch (KryptonException e) {
				showErrorPane("SOAP Error:", e.getMessage());
			}
		} else {
			showErrorPane("SOAP Error:", "WSDL URL cannot be null");
		}
	}
	
	

	@FXML
	private void generateJavaObjects(ActionEvent event) {
		String JsonUrl = txtJSONUrl.getText();
		// isBlank also rejects a null or whitespace-only URL before RestBot is created.
		if(org.apache.commons.lang.StringUtils.isBlank(JsonUrl)) {
			showErrorPane("REST Error", "Invalid URL");
			return;
		}
		String[] dataarray = new String[1];
		dataarray[0] = JsonUrl;
		try {
			RestBot rbot = new RestBot();
			// RestBot reports failures with the same SOAP exception types, which are mapped to
			// REST-labelled errors below.
			rbot.start(dataarray);
			showSuccessGenMessage();;
		} catch (InvalidSoapURLException e) {
			showErrorPane("REST Error: Invalid URL:", e.getMessage());
		} catch (SOAPParseException e) {
			showErrorPane("REST Error: Parse Error:", e.getMessage());
		} catch (KryptonException e) {
			showErrorPane("REST Error:", e.getMessage());
		}
		
	}

	private void showErrorPane(String headerText, String details) {
		stage = (Stage) kryptonScreenBotPane.getScene().getWindow();
		// Always-on-top is dropped so the error alert can show above the window.
		stage.setAlwaysOnTop(false);
		JavaFXUtil.alertError(details, stage);
	}
	
	private void showSuccessGenMessage() {
		stage = (Stage) kryptonScreenBotPane.getScene().getWindow();
		stage.setAlwaysOnTop(false);
		List<ButtonType> buttonTypes = new ArrayList<ButtonType>();
		ButtonType okButton = new ButtonType("Ok", ButtonBar.ButtonData.CANCEL_CLOSE);
		buttonTypes.add(okButton);

		// The popup is shown with no title and a single "Ok" label.
		JavaFXUtil.showDetailsPopupPane(stage, null,
				"Successfully generated objects", "Ok", null);
	}
	
	@FXML
    private void handleDrctryBrwsAction() {
		stage = (Stage) imprtFrmJiraPane.getScene().getWindow();
		DirectoryChooser chooser = new DirectoryChooser();
		chooser.setTitle("Select the directory");
		File selectedDirectory = chooser.showDialog(stage);

		if (selectedDirectory != null) {
			String path = selectedDirectory.getAbsolutePath();
			drctryTxtFld.setText(path);
		}
	}
	
	@FXML
    private void handleCutmFldMapBrwsAction() {
		stage = (Stage) imprtFrmJiraPane.getScene().getWindow();
		FileChooser chooser = new FileChooser();
		chooser.setTitle("Select custom field map file");
		File selectedFile = chooser.showOpenDialog(stage);

		if (selectedFile != null) {
			String path = selectedFile.getAbsolutePath();
			custmFldMapTxtFld.setText(path);
		}
		
	}
	
	@FXML
    private void okActionImportFromJira() {
		stage = (Stage) imprtFrmJiraPane.getScene().getWindow();
		stage.setAlwaysOnTop(false);
		
		// The custom field map is the only optional field; the other five must be non-blank before
		// the import starts.
		if(validateImprtFrmJira()) {
			Platform.runLater(new Runnable() {

				@Override
				public void run() {
					progressIndicator.setVisible(true);
				}
			});
			jiraImportTask = new Task() {
				@Override
				protected Object call() throws Exception {
					// Connects to Jira with the entered credentials and project, applies the
					// custom field map and writes the exported test cases into the chosen
					// directory, all on the background thread.
					JiraConnector.withBaseUrl(jiraBaseUrlTxtFld.getText()).userName(userNameTxtFld.getText())
							.password(passwrdTxtFld.getText()).project(prjctCodeTxtFld.getText())
							.customMapFrom(custmFldMapTxtFld.getText()).exportTestCases(drctryTxtFld.getText());
					return null;
				}
			};
			// Success handlers run on the FX thread; after the success alert every field is
			// cleared, including the default output directory.
			jiraImportTask.setOnSucceeded(e -> {
				JavaFXUtil.importFromJiraSuccessAlert("Successfully Created at " + drctryTxtFld.getText(), stage);
				resetJiraImport();
				stopJiraImportingIndicator();
			});
			jiraImportTask.setOnFailed(e -> {
				stopJiraImportingIndicator();
				// The task's exception is shown in the alert, after the spinner has been hidden.
				Throwable throwable = jiraImportTask.getException();
				JavaFXUtil.alertError("Error occured while importing from jira.\n" + throwable.getMessage(), stage);
			});
			new Thread(jiraImportTask).start();
		}else {
			JavaFXUtil.alertError("Please enter values for all fields", stage);
		}
		
	}

	private void resetJiraImport() {
		clearAllFields();
	}

	private void stopJiraImportingIndicator() {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				progressIndicator.setVisible(false);
			}
		});

	}

	private void clearAllFields() {
		jiraBaseUrlTxtFld.setText("");
		userNameTxtFld.setText("");
		passwrdTxtFld.setText("");
		prjctCodeTxtFld.setText("");
		custmFldMapTxtFld.setText("");
		drctryTxtFld.setText("");
	}

	private boolean validateImprtFrmJira() {
		if(org.apache.commons.lang.StringUtils.isNotBlank(jiraBaseUrlTxtFld.getText())
				&& org.apache.commons.lang.StringUtils.isNotBlank(userNameTxtFld.getText())
				&& org.apache.commons.lang.StringUtils.isNotBlank(passwrdTxtFld.getText())
				&& org.apache.commons.lang.StringUtils.isNotBlank(prjctCodeTxtFld.getText())
				&& org.apache.commons.lang.StringUtils.isNotBlank(drctryTxtFld.getText())) {
			return true;
		}
		return false;
	}

	@FXML
    private void cancelActionImportFromJira() {
		// Exits the whole JavaFX application, not just the import tab.
		Platform.exit();
	}
	
	@FXML
	private void urlValidattion() {
		UrlValidator urlValidator = new UrlValidator(SCHEMES);
		// The warning label shows only for a non-blank text that is not a valid http or https URL,
		// so an empty field stays without a warning.
		if (!urlValidator.isValid(jiraBaseUrlTxtFld.getText())
				&& !org.apache.commons.lang.StringUtils.isBlank(jiraBaseUrlTxtFld.getText())) {
			urlInvalidLable.setVisible(true);
		} else {
			urlInvalidLable.setVisible(false);
		}
	}
}
