/*
 * Backs a JavaFX dialog where the user picks a platform, a device, emulator or simulator, and one
 * of three ways to supply the app under test: a local file or web URL, a package already on the
 * device, or an app listed by a remote application manager. It then opens the Mobile Bot window
 * with a PageController built from those choices. FXML handlers write shared state (selected
 * device name, app type, file location and several "not selected" flags), which selectEmulator
 * validates before startsPageController turns it into a MobileConfiguration. Hybrid choices are
 * checked by starting Appium and looking for a WEBVIEW context. Choices can be saved as named
 * presets in a JSON file under the config root and loaded back into the form. Changing the
 * platform combo resets all of this state, so device lists and radio states always belong to the
 * current platform.
 */
package com.normeria.testautomation.runtime.mobile.controller;

import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.core.util.GTAFConfig;
import com.normeria.testautomation.runtime.mobile.driver.TaasAndroidDriver;
import com.normeria.testautomation.runtime.mobile.driver.TaasIOSDriver;
import com.normeria.testautomation.runtime.mobile.enums.ApplicationType;
import com.normeria.testautomation.runtime.mobile.enums.AutomatorName;
import com.normeria.testautomation.runtime.mobile.enums.DevicePlatform;
import com.normeria.testautomation.runtime.mobile.exception.FxmlFileReadingException;
import com.normeria.testautomation.runtime.mobile.pagebot.MobileConfiguration;
import com.normeria.testautomation.runtime.mobile.pagebot.PageContent;
import com.normeria.testautomation.runtime.mobile.pagebot.PageController;
import com.normeria.testautomation.runtime.mobile.pagebot.PageStarter;
import com.normeria.testautomation.runtime.mobile.pagebot.popups.PresetNamePopup;
import com.normeria.testautomation.runtime.mobile.repository.FileRepository;
import com.normeria.testautomation.runtime.mobile.starter.AppiumStarter;
import com.normeria.testautomation.runtime.mobile.util.EmulatorUtil;
import com.normeria.testautomation.runtime.mobile.util.SimulatorUtil;
import com.normeria.testautomation.runtime.mobile.vo.MobileBotPresetVO;
import com.normeria.testautomation.runtime.mobile.vo.MobileManagerOnBoardAppDataVO;

import io.appium.java_client.MobileDriver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Pane;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.apache.commons.beanutils.BeanToPropertyValueTransformer;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.HttpClientBuilder;
import org.json.JSONArray;
import org.json.JSONObject;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.remote.DesiredCapabilities;

public class EmulatorChooserController implements Initializable {
    /**
     * Joined with a port number in extractEmulatorOrRealDevice and isApkHybrid to form a device
     * name; with an empty id list this gives "emulator-5554".
     */
    private static final String EMULATOR_PREFIX = "emulator-";
    private static final String PAGE_TITLE = "Mobile Bot";
    private static final String ANDROID = "android";
    private static final String HYBRID = "hybrid";
    private static final String NATIVE = "native";

    @FXML
    public ListView<String> connectedDevices;
    @FXML
    public ListView<String> virtualDevices;
    @FXML
    public ListView<String> iosVirtualDevices;
    @FXML
    public Button cancelButton;
    @FXML
    public Button selectApplicationFile;
    @FXML
    public Button btnConfigLocation;
    @FXML
    public ComboBox<String> platform;
    @FXML
    public RadioButton localApplicationRadioBtn;
    @FXML
    public RadioButton nativeRadioBtn;
    @FXML
    public RadioButton hybridRadioBtn;
    @FXML
    public RadioButton webRadioBtn;
    @FXML
    public Pane localAppPane;
    @FXML
    public Pane availableIOSSimPane;
    @FXML
    public TextField txtAppLocation;
    @FXML
    public TextField txtConfigLocation;
    @FXML
    public TextField appURL;
    @FXML
    public Pane deviceEmulatorPane;
    @FXML
    public RadioButton deviceEmulatorSelectionRadioBtn;
    @FXML
    public ComboBox<String> deviceApplicationCombo;
    @FXML
    public TextField deviceAppActivityId;
    @FXML
    public RadioButton deviceEmulatorNativeRadioBtn;
    @FXML
    public RadioButton deviceEmulatorHybridRadioBtn;
    @FXML
    public Button deviceScanButton;

    /**
     * Text of the chosen app-type radio, or the app type taken from a preset or from manager data;
     * empty until one is chosen. Compared case-insensitively against the native, hybrid and mobile
     * web values, and saved into presets as both the local and the scan app type.
     */
    private String selectedAppType = "";
    /**
     * Groups the native, hybrid and web radios so only one local app type is on at a time; read by
     * radioButtonChanged.
     */
    private ToggleGroup appTypeToggleGroup;
    /**
     * A separate group for the scan-device native and hybrid radios, so picking one of them does
     * not clear the local app-type radios.
     */
    private ToggleGroup scanDeviceAppTypeToggleGroup;

    @FXML
    public Pane preconfiguredApplicationPane;
    @FXML
    public RadioButton preconfiguredAppSelectionRadioBtn;
    @FXML
    public ComboBox<String> preConfiguredAppSelectionCombo;
    @FXML
    public ComboBox<String> preConfiguredAppVersionCombo;
    public TextField preConfiguredAppUrl;


    @FXML
    public ComboBox<String> presets;
    @FXML
    public Button savePresetButton;
    @FXML
    public Button presetDeleteButton;

    /**
     * Created at the start of initialize, before loadMobileBotPresetList needs it.
     */
    private FileRepository fileRepository;
    /**
     * Holds the three mode radios (local, scan device, preconfigured); selectEmulator rejects the
     * form when none of them is on.
     */
    private ToggleGroup applicationTypeSelection;
    /**
     * Set only by setActiveDevice for entries of the connected-devices list and cleared only on
     * platform change. When either flag is true, the device name is matched against
     * EmulatorUtil.deviceNameList instead of a new emulator port being computed.
     */
    private boolean isConnectedDeviceSelected;
    private boolean isVirtualDeviceSelected;
    /**
     * First selected entry of the device list clicked last. It is used as the AVD name, as text to
     * match against connected device names, or as the text parsed for the iOS name, version and
     * udid.
     */
    private String selectedVirtualDeviceName = "";
    /**
     * Path of the chosen local file or of the downloaded manager file, or a URL for mobile web and
     * presets; startsPageController uses it when appURL is empty.
     */
    private String applicationFileLocation;
    private String configurationFileLocation;
    private String platformName;
    private String deviceName;
    /**
     * Each of the four flags starts true and is cleared when the matching choice is made. The
     * first check in selectEmulator fails only while all four are still true.
     */
    private boolean isEmulatorOrSimulatorNotSelected = true;
    private boolean isAppTypeNotSelected = true;
    private boolean isMobileWebURLNotSelected = true;
    private boolean isPackageNotSelected = true;
    /**
     * Remembers the file chosen under each app type. Switching between native and hybrid therefore
     * clears the file box when nothing was picked under the new type. Replaced with a new map on
     * platform change.
     */
    private Map<String, String> appTypeWithPackageMapping = new HashMap<>();
    /**
     * Cache of manager artifacts, one entry per app version. getOnBoardedApplications is called
     * only while this list is empty.
     */
    private List<MobileManagerOnBoardAppDataVO> mobileManagerOnBoardAppDataVOList = new ArrayList<>();

    /**
     * JSON keys read from the manager response. APP_NAME and APP_VERSION are also used as bean
     * property names when the combos are filled.
     */
    private static final String LIST_MOBILE_ARTIFACTS = "listMobileArtifacts";
    private static final String ARTIFACT_ID = "artifactId";
    private static final String APP_ID = "appId";
    private static final String APP_NAME = "name";
    private static final String APP_DESCRIPTION = "description";
    private static final String APP_VERSION = "version";
    private static final String S3_LOCATION = "s3LocationPath";
    private static final String APP_ACTIVE = "active";
    private static final String APP_TYPE = "appType";
    private static final String APP_MOBILE_URL = "appUrl";
    private static final String APP_MANAGER_LOCATION = "mobile-manager";
    private static final String HEADER_DATA = "data";
    private static final String HEADER_SIGNATURE = "signature";
    /**
     * Built once when the class loads, from the config root at that moment. Every preset read,
     * save and delete uses this file together with the mobileBotPreset object name.
     */
    private static String MOBILE_BOT_PRESET_JSON_FILE_PATH = Toolbox.getConfigRootPath().toString() + File.separator + "mobileBotPreset.json";
    private static String MOBILE_BOT_PRESET_JSON_OBJECT_NAME = "mobileBotPreset";


    /**
     * Runs once after FXML injection. All three mode radios and their panes start disabled and are
     * only enabled once a device is chosen in setActiveDevice. Presets are loaded before the
     * platform combo is filled.
     */
    @Override
    public void initialize(URL location, ResourceBundle resources) {
        fileRepository = new FileRepository();

        txtAppLocation.setEditable(false);
        appURL.setDisable(true);

        // The toggle groups are built in code. They must exist before any radio handler such as
        // radioButtonChanged can run.
        appTypeToggleGroup = new ToggleGroup();
        nativeRadioBtn.setToggleGroup(appTypeToggleGroup);
        hybridRadioBtn.setToggleGroup(appTypeToggleGroup);
        webRadioBtn.setToggleGroup(appTypeToggleGroup);

        scanDeviceAppTypeToggleGroup = new ToggleGroup();
        deviceEmulatorNativeRadioBtn.setToggleGroup(scanDeviceAppTypeToggleGroup);
        deviceEmulatorHybridRadioBtn.setToggleGroup(scanDeviceAppTypeToggleGroup);

        applicationTypeSelection = new ToggleGroup();
        //install new application via radio button selection
        localApplicationRadioBtn.setToggleGroup(applicationTypeSelection);
        //run on existing application via radio button selection
        deviceEmulatorSelectionRadioBtn.setToggleGroup(applicationTypeSelection);
        //preconfigured application via predefined radio button selection
        preconfiguredAppSelectionRadioBtn.setToggleGroup(applicationTypeSelection);

        setLocalApplicationSelectionRadioToDisable();
        setScanDeviceRadioSelectionRadioToDisable();
        setPreconfiguredAppSelectionRadioToDisable();

        localAppPane.setDisable(true);
        deviceEmulatorPane.setDisable(true);
        preconfiguredApplicationPane.setDisable(true);
        loadMobileBotPresetList();


        // Only macOS gets the IOS entry. ANDROID is always added first and selected, so
        // platformName is ANDROID after either branch.
        if (SystemUtils.IS_OS_MAC) {
            platform.getItems().add(DevicePlatform.ANDROID.name());
            platform.getItems().add(DevicePlatform.IOS.name());
            platform.getSelectionModel().selectFirst();
            platformName = platform.getValue();
        } else {
            platform.getItems().add(DevicePlatform.ANDROID.name());
            platform.getSelectionModel().selectFirst();
            platformName = platform.getValue();
        }
        // On Windows, and on every other OS because platformName is ANDROID at this point, the
        // Android device and emulator lists are loaded at startup. The iOS simulator list stays
        // disabled until the platform changes.
        if (SystemUtils.IS_OS_WINDOWS) {
            iosVirtualDevices.setDisable(true);
            getConnectedAndroidDevicesList();
            getAvailableEmulatorList();
        } else if (platformName.equals(DevicePlatform.ANDROID.name())) {
            iosVirtualDevices.setDisable(true);
            getConnectedAndroidDevicesList();
            getAvailableEmulatorList();
        }
        // Copying by keyboard and by context menu is wired only to the connected devices list.
        connectedDevices.setOnKeyPressed(keyEvent -> handle(keyEvent));
        createMenuItem(connectedDevices);
    }

    /**
     * Method used to create MenuItem
     *
     * @param view specifies ListView
     */
    private void createMenuItem(ListView<?> view) {
        MenuItem item = new MenuItem("Copy");
        // The handler reads the selection when the item is clicked, not when the menu is built.
        item.setOnAction(event -> handleMenu(view));
        ContextMenu menu = new ContextMenu();
        menu.getItems().add(item);
        view.setContextMenu(menu);
    }

    /**
     * Method used to copy data
     *
     * @param view specifies ListView
     */
    private void handleMenu(ListView<?> view) {
        copySelectionToClipboard(view);
    }

    /**
     * Method used to copy data
     *
     * @param keyEvent specifies KeyboardEvent
     */
    private void handle(KeyEvent keyEvent) {
        // Control and Meta are set to ANY, so the combination matches the C key with Shift and Alt
        // up, whether or not Control or Meta is held. The event is consumed so the list does not
        // also act on the key.
        final KeyCodeCombination copyKeyCodeCombination = new KeyCodeCombination(KeyCode.C, KeyCombination.CONTROL_ANY,
                KeyCombination.META_ANY);
        if (copyKeyCodeCombination.match(keyEvent) && keyEvent.getSource() instanceof ListView) {
            copySelectionToClipboard((ListView<?>) keyEvent.getSource());
            keyEvent.consume();
        }
    }

    /**
     * Method used to copy selected data to clipboard
     *
     * @param source specifies ListView
     */
    private void copySelectionToClipboard(ListView<?> source) {
        // Each selected item replaces the whole clipboard content in turn, so with several items
        // selected only the last one's text remains.
        final ObservableList<?> selectedItems = source.getSelectionModel().getSelectedItems();
        selectedItems.forEach(item -> {
            final ClipboardContent clipboardContent = new ClipboardContent();
            clipboardContent.putString(item.toString());
            Clipboard.getSystemClipboard().setContent(clipboardContent);
        });
    }

    private void getAvailableEmulatorList() {
        // Cleared first because setDevicesAndState only appends.
        virtualDevices.getItems().clear();
        final List<String> emulatorList = EmulatorUtil.getEmulatorList();
        setDevicesAndState(emulatorList, virtualDevices, "No emulators detected");
    }

    private void getConnectedAndroidDevicesList() {
        connectedDevices.getItems().clear();
        final List<String> deviceDetailsList = EmulatorUtil.getConnectedDevices();
        setDevicesAndState(deviceDetailsList, connectedDevices, "No devices detected");
    }

    /**
     * For a non-empty list, appends the devices and enables the view. For an empty list, appends
     * the placeholder message and disables the view so the placeholder cannot be selected. The
     * list argument must be non-null. getSelectedComboBoxValue later compares the emulator
     * placeholder against the first item.
     */
    private void setDevicesAndState(List<String> deviceDetailsList, ListView<String> connectedDevices, String emptyMessage) {
        if (!deviceDetailsList.isEmpty()) {
            connectedDevices.setDisable(false);
            connectedDevices.getItems().addAll(deviceDetailsList);
        } else {
            connectedDevices.getItems().addAll(emptyMessage);
            connectedDevices.setDisable(true);
        }
    }

    /**
     * Method used to get available ios simulator list
     */
    private void getAvailableSimulatorList() {
        clearIOSSimulatorItemsList();
        final List<String> iosDevicesList = SimulatorUtil.getStringDeviceList();
        setDevicesAndState(iosDevicesList, iosVirtualDevices, "No Simulators detected");
    }

    /**
     * Method used to get connected ios devices list
     */
    private void getConnectedIOSDevicesList() {
        // Running simulators and real devices are merged into one list. The list returned by
        // getRunningDevice is modified in place, so it must be a modifiable list.
        connectedDevices.getItems().clear();
        final List<String> deviceDetailsList = SimulatorUtil.getRunningDevice();
        final List<String> stringRealDeviceList = SimulatorUtil.getStringRealDeviceList();
        deviceDetailsList.addAll(stringRealDeviceList);
        setDevicesAndState(deviceDetailsList, connectedDevices, "No devices detected");
    }


    /**
     * Click handler for the connected list. Passing true lets setActiveDevice sort the entry into
     * emulator or real device.
     */
    @FXML
    private void isConnectedDevicesActive() {
        setActiveDevice(connectedDevices, true);
    }


    /**
     * Click handler for the virtual lists: the iOS simulator list is read on iOS, otherwise the
     * Android emulator list. getSelectedPresetValue also calls it at the end to register the
     * preset's device.
     */
    @FXML
    private void isVirtualDeviceActive() {
        if (platformName.equalsIgnoreCase(DevicePlatform.IOS.name())) {
            setActiveDevice(iosVirtualDevices, false);
        } else {
            setActiveDevice(virtualDevices, false);
        }
    }

    private void setActiveDevice(ListView<String> devices, boolean isConnectedDeviceLabelSelected) {
        // If nothing is selected, the previous selectedVirtualDeviceName is kept, and the code
        // below still treats a device as chosen.
        ObservableList<String> selectedDevices = devices.getSelectionModel().getSelectedItems();
        if (!selectedDevices.isEmpty()) {
            selectedDevices.stream().findFirst().ifPresent(s -> selectedVirtualDeviceName = s);
        }
        // Only for the connected list: an entry containing "emulator" sets
        // isVirtualDeviceSelected, and any other entry sets isConnectedDeviceSelected. Neither
        // flag is cleared here, so both can be true after clicking two different entries.
        if (isConnectedDeviceLabelSelected && StringUtils.isNotEmpty(selectedVirtualDeviceName)) {
            if (selectedVirtualDeviceName.contains("emulator")) {
                isVirtualDeviceSelected = true;
            } else {
                isConnectedDeviceSelected = true;
            }
        }

        // Unlocks the three mode radios. Scanning installed packages is offered only on Android,
        // so for iOS the scan button and package combo stay disabled.
        isEmulatorOrSimulatorNotSelected = false;
        localApplicationRadioBtn.setDisable(false);
        deviceEmulatorSelectionRadioBtn.setDisable(false);
        preconfiguredAppSelectionRadioBtn.setDisable(false);
        if (platformName.equalsIgnoreCase(DevicePlatform.ANDROID.name())) {
            deviceScanButton.setDisable(false);
            deviceApplicationCombo.setDisable(false);
        } else {
            deviceScanButton.setDisable(true);
            deviceApplicationCombo.setDisable(true);
        }

        Alarm.out("Selected Emulator : " + selectedVirtualDeviceName);
    }

    /**
     * Checks run in a fixed order, and each failure shows a modal alert. startsPageController runs
     * only while validated stays true. For the preconfigured mode this method also resolves the
     * app location and type from manager data, and downloads non-web files first.
     */
    @FXML
    public void selectEmulator() {
        String errorMessage;
        boolean validated = true;
        // Fires only when nothing at all has been chosen. A partly filled form falls through to
        // the mode-specific checks below.
        if (isEmulatorOrSimulatorNotSelected && isAppTypeNotSelected && isPackageNotSelected && isMobileWebURLNotSelected) {
            errorMessage = "Application, (Package or Web URL) and Emulator/Simulator selection is Mandatory";
            showErrorMessage(errorMessage);
            validated = false;
        } else if (applicationTypeSelection.getSelectedToggle() == null) {
            errorMessage = "Please Select Local Application Section or Scan the Device/ Emulator";
            showErrorMessage(errorMessage);
            validated = false;
        } else if (localApplicationRadioBtn.isSelected()) {
            // A hybrid app is checked by launching the chosen file through Appium in isApkHybrid,
            // which starts and then shuts down the Appium server.
            if (selectedAppType.equalsIgnoreCase(NATIVE) || selectedAppType.equalsIgnoreCase(HYBRID)) {
                if (isPackageNotSelected) {
                    errorMessage = "Please Select Application Package";
                    showErrorMessage(errorMessage);
                    validated = false;
                } else if (selectedAppType.equalsIgnoreCase(HYBRID)) {
                    if (!isApkHybrid(applicationFileLocation)) {
                        errorMessage = "Please select a Hybrid application";
                        showErrorMessage(errorMessage);
                        validated = false;
                    }
                }
            } else if (selectedAppType.equalsIgnoreCase("mobile web")) {
                if (isMobileWebURLNotSelected) {
                    errorMessage = "Please select Mobile Web Application URL";
                    showErrorMessage(errorMessage);
                    validated = false;
                }
            }
            if (isAppTypeNotSelected) {
                errorMessage = "Please Select Application Type";
                showErrorMessage(errorMessage);
                validated = false;
            }
        } else if (deviceEmulatorSelectionRadioBtn.isSelected()) {
            // Every later check in this branch is skipped once validated is false, so this mode
            // shows at most one alert. The package is required only on Android; on iOS the bundle
            // id typed into deviceAppActivityId is used.
            if (validated && DevicePlatform.ANDROID.name().equalsIgnoreCase(platformName) && StringUtils.isEmpty(deviceApplicationCombo.getValue())) {
                errorMessage = "Please Select Application Package";
                showErrorMessage(errorMessage);
                validated = false;
            }
            if (validated && (null == deviceAppActivityId.getText() || "".equals(deviceAppActivityId.getText()))) {
                errorMessage = "Please Type the Activity Name/ Bundle ID";
                showErrorMessage(errorMessage);
                validated = false;
            }
            if (validated && (null == selectedAppType || "".equals(selectedAppType))) {
                errorMessage = "Please Select Application Type";
                showErrorMessage(errorMessage);
                validated = false;
            } else if (validated && selectedAppType.equalsIgnoreCase(HYBRID)) {
                if (!isApkHybrid(applicationFileLocation,
                        deviceApplicationCombo.getValue(),
                        deviceAppActivityId.getText())) {
                    errorMessage = "Please select a Hybrid application";
                    showErrorMessage(errorMessage);
                    validated = false;
                }
            }
        } else if (preconfiguredAppSelectionRadioBtn.isSelected()) {
            if (validated && preConfiguredAppSelectionCombo.getValue() == null) {
                errorMessage = "Please Select the Application Name";
                showErrorMessage(errorMessage);
                validated = false;
            }
            if (validated && preConfiguredAppVersionCombo.getValue() == null) {
                errorMessage = "Please Select the Application Version";
                showErrorMessage(errorMessage);
                validated = false;
            }
            if (validated) {
                String appName = preConfiguredAppSelectionCombo.getValue();
                String appVersion = preConfiguredAppVersionCombo.getValue();
                // If no artifact matches both name and version, nothing is resolved here.
                // Validation still passes, and applicationFileLocation keeps its previous value.
                if (getMobileManagerOnBoardData(appName, appVersion).isPresent()) {
                    MobileManagerOnBoardAppDataVO mobileManagerOnBoardAppDataVO = getMobileManagerOnBoardData(appName, appVersion).get();
                    // Mobile web entries use their URL directly. All others are downloaded into
                    // the mobile-manager folder in the user's home directory under the artifact's
                    // file name. The download only happens after isFileInsideDirectory confirms
                    // that name cannot leave that folder, for example through "../".
                    if (mobileManagerOnBoardAppDataVO.getAppType().equals(ApplicationType.MOBILE_WEB.getDescription())) {
                        applicationFileLocation = mobileManagerOnBoardAppDataVO.getMobileURL();
                    } else {
                        final String appManagerDirectory = FileUtils.getUserDirectoryPath() + File.separator + APP_MANAGER_LOCATION;
                        if (isFileInsideDirectory(appManagerDirectory, mobileManagerOnBoardAppDataVO.getFileName())) {
                            applicationFileLocation = appManagerDirectory + File.separator + mobileManagerOnBoardAppDataVO.getFileName();
                            saveFileFromUrl(applicationFileLocation, mobileManagerOnBoardAppDataVO.getLocation());
                        } else {
                            errorMessage = "Invalid application file name: " + mobileManagerOnBoardAppDataVO.getFileName();
                            showErrorMessage(errorMessage);
                            validated = false;
                        }
                    }
                    // The manager's app type replaces the radio-derived type, so
                    // MobileConfiguration receives the type string taken from the manager data.
                    selectedAppType = mobileManagerOnBoardAppDataVO.getAppType();
                }
            }
        }
        if (validated) {
            startsPageController();
        }
    }

    /**
     * Builds the MobileConfiguration for the chosen mode and opens the bot window.
     * extractEmulatorOrRealDevice must run first so that deviceName is set before the builder
     * reads it.
     */
    private void startsPageController() {
        extractEmulatorOrRealDevice();
        if (localApplicationRadioBtn.isSelected() || preconfiguredAppSelectionRadioBtn.isSelected()) {
            final String appFileOrUrl;
            // Non-empty appURL text takes precedence over the file location, as for a mobile web
            // app whose URL was typed.
            if (!appURL.getText().equals("")) {
                appFileOrUrl = appURL.getText();
            } else {
                appFileOrUrl = applicationFileLocation;
            }
            final MobileConfiguration configurationObject = new MobileConfiguration.Builder(platformName)
                    .withVirtualDeviceName(selectedVirtualDeviceName)
                    .withAppFileOrUrl(appFileOrUrl)
                    .withDeviceName(deviceName)
                    .withAppType(selectedAppType)
                    .withConfigurationFilePath(configurationFileLocation)
                    .build();

            runMobileBotOnDevice(new PageController(configurationObject));
        }
        if (deviceEmulatorSelectionRadioBtn.isSelected()) {
            String packageName = deviceApplicationCombo.getValue();
            final MobileConfiguration configurationObject = new MobileConfiguration.Builder(platformName)
                    .withVirtualDeviceName(selectedVirtualDeviceName)
                    .withDeviceName(deviceName)
                    .withAppType(selectedAppType)
                    .withConfigurationFilePath(configurationFileLocation)
                    .build();
            if (platformName.equals(DevicePlatform.ANDROID.name())) {
                // Android needs a fully qualified activity: package "pkg.app" and typed text
                // "MainActivity" give "pkg.app.MainActivity". On iOS the same text field holds the
                // bundle id.
                String activityName = packageName + "." + deviceAppActivityId.getText();
                configurationObject.setPackageName(packageName);
                configurationObject.setActivityName(activityName);

                runMobileBotOnDevice(new PageController(configurationObject));
            } else {
                String activityName = deviceAppActivityId.getText();
                configurationObject.setBundleId(activityName);

                runMobileBotOnDevice(new PageController(configurationObject));
            }
        }
        // Clears three of the selection flags after launching; isMobileWebURLNotSelected is not
        // touched.
        isEmulatorOrSimulatorNotSelected = true;
        isAppTypeNotSelected = true;
        isPackageNotSelected = true;
    }

    /**
     * Window creation is queued with Platform.runLater, so it runs after the current handler
     * returns, while the chooser stage is closed right away below.
     */
    private void runMobileBotOnDevice(PageController pageController) {
        Platform.runLater(() -> {
            final Stage primaryStage = new Stage();
            try {
                final FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/mobile-bot/mobile_bot.fxml"));
                // The controller factory hands FXMLLoader the prepared PageController, which
                // already carries the configuration, instead of letting the loader create a
                // controller itself.
                fxmlLoader.setControllerFactory(clazz -> pageController);
                final Parent parent = fxmlLoader.load();
                primaryStage.setResizable(true);
                final Scene scene = new Scene(parent);
                primaryStage.setTitle(PAGE_TITLE);
                primaryStage.getIcons().add(new Image(PageStarter.class.getClassLoader().getResource("mobile-bot/icon.png").toString()));
                scene.getStylesheets().add(PageStarter.class.getClassLoader().getResource("mobile-bot/fx_stylesheet.css").toExternalForm());
                primaryStage.setScene(scene);
                primaryStage.show();
                primaryStage.setMinHeight(593);
                primaryStage.setMinWidth(1208);
                // PageController receives the scene only after the stage has been shown.
                pageController.setScene(scene);
                // Closing the bot window shuts down the Appium server on the default bot port.
                primaryStage.setOnCloseRequest((WindowEvent event) -> {
                    Alarm.info("Requesting Appium to shut down ....");
                    AppiumStarter.getInstance().shutDown(GTAFConfig.DEFAULT_APPIUM_BOT_PORT.intValue());
                });
            } catch (IOException ioException) {
                // Thrown inside the runLater task, so it surfaces on the FX application thread,
                // not to the caller of runMobileBotOnDevice.
                throw new FxmlFileReadingException(ioException);
            }
        });

        final Stage stage = (Stage) cancelButton.getScene().getWindow();
        stage.close();
    }

    private void setApplicationTypeIsNotSelect() {
        isAppTypeNotSelected = false;
    }

    /**
     * Handler for the local app-type radios. Native and hybrid share setApplicationArguments. Web
     * disables file upload, clears any chosen file, enables the URL field and marks the URL as
     * supplied even before any text is typed.
     */
    public void radioButtonChanged() {
        if (appTypeToggleGroup.getSelectedToggle().equals(nativeRadioBtn)) {
            selectedAppType = nativeRadioBtn.getText();
            setApplicationArguments();
        }
        if (appTypeToggleGroup.getSelectedToggle().equals(hybridRadioBtn)) {
            selectedAppType = hybridRadioBtn.getText();
            setApplicationArguments();
        }
        if (appTypeToggleGroup.getSelectedToggle().equals(webRadioBtn)) {
            selectedAppType = webRadioBtn.getText();
            isPackageNotSelected = true;
            txtAppLocation.setText("");
            isAppTypeNotSelected = false;
            isMobileWebURLNotSelected = false;
            setUploadPackageToDisable();
            setApplicationURLTextFieldToEnable();

        }
    }

    /**
     * Runs in order: enable upload, mark a type as chosen, disable the URL field, drop the file if
     * none was chosen under this type, then clear the URL.
     */
    private String setApplicationArguments() {
        setUploadPackageToEnable();
        setApplicationTypeIsNotSelect();
        setApplicationURLTextFieldToDisable();
        checkAppTypeMatchWithUploadedAPKFile();
        setAppURLToEmpty();
        return selectedAppType;
    }

    /**
     * Example: a file chosen while native is selected is stored under the native text. Switching
     * to hybrid finds no hybrid entry, so the file box is cleared and isPackageNotSelected becomes
     * true.
     */
    private void checkAppTypeMatchWithUploadedAPKFile() {
        String appAPK = appTypeWithPackageMapping.get(selectedAppType);
        if (null == appAPK) {
            txtAppLocation.setText("");
            isPackageNotSelected = true;
        }
    }

    private void setApplicationURLTextFieldToDisable() {
        appURL.setDisable(true);
    }

    private void setApplicationURLTextFieldToEnable() {
        appURL.setDisable(false);
    }

    private void setUploadPackageToDisable() {
        selectApplicationFile.setDisable(true);
    }

    private void setUploadPackageToEnable() {
        selectApplicationFile.setDisable(false);
    }

    /**
     * Computes the next emulator port as two above the highest known id; for example, ids 5554 and
     * 5556 give 5558. With no ids it returns 5554. Reads the shared EmulatorUtil.deviceIdList.
     */
    private Integer setEmulatorDeviceId() {
        final int maximumEmulatorId;
        if (!EmulatorUtil.deviceIdList.isEmpty()) {
            maximumEmulatorId = Collections.max(EmulatorUtil.deviceIdList) + 2;
        } else {
            maximumEmulatorId = 5554;
        }
        return maximumEmulatorId;
    }

    /**
     * Platform combo handler. All selection state is reset first, so devices, files and radios
     * from one platform do not carry over; the lists are then rebuilt for the new platform.
     */
    @FXML
    public void getSelectedComboBoxValue() {
        setGlobalVariablesToDefaultWhenPlatformChanged();
        platformName = platform.getValue();
        if (SystemUtils.IS_OS_MAC) {
            if (platformName.equalsIgnoreCase(DevicePlatform.IOS.name())) {
                // Clears the Android emulator entries unless the list holds only the placeholder;
                // the list is then disabled while iOS is active.
                if (null != virtualDevices.getItems() && !virtualDevices.getItems().get(0).equals("No emulators detected")) {
                    virtualDevices.getItems().clear();
                }
                virtualDevices.setDisable(true);
                getAvailableSimulatorList();
                getConnectedIOSDevicesList();
                setAppURLToEmpty();
            } else {
                virtualDevices.setDisable(false);
                getConnectedAndroidDevicesList();
                getAvailableEmulatorList();
                clearIOSSimulatorItemsList();
                setAppURLToEmpty();
            }
            // On macOS the mode radios are locked again and the scan fields emptied, so a device
            // must be chosen again. Other OSes only refresh the Android lists.
            setLocalApplicationSelectionRadioToDisable();
            setScanDeviceRadioSelectionRadioToDisable();
            setPreconfiguredAppSelectionRadioToDisable();
            resetDeviceFields();
        } else {
            getConnectedAndroidDevicesList();
            getAvailableEmulatorList();
        }

        Alarm.out("Selected Platform : " + platformName);
    }


    /**
     * showAndWait blocks until the user closes the alert, so selectEmulator pauses at each
     * message.
     */
    private void showErrorMessage(String message) {
        final Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setHeaderText(null);
        alert.setContentText(message);
        alert.showAndWait();
    }

    /**
     * Android, and every platform on Windows, offers .apk files; iOS offers .zip or .ipa. A
     * cancelled dialog returns null and leaves all state unchanged. The chosen path is recorded
     * under the current selectedAppType, so checkAppTypeMatchWithUploadedAPKFile keeps it for that
     * type.
     */
    @FXML
    public void chooseAPKFile() {
        final FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Select Application File");
        if (SystemUtils.IS_OS_WINDOWS) {
            final FileChooser.ExtensionFilter apkFilter =
                    new FileChooser.ExtensionFilter("APK files (*.apk)", "*.apk");
            fileChooser.getExtensionFilters().add(apkFilter);
        } else if (platformName.equals(DevicePlatform.ANDROID.name())) {
            final FileChooser.ExtensionFilter apkFilter =
                    new FileChooser.ExtensionFilter("APK files (*.apk)", "*.apk");
            fileChooser.getExtensionFilters().add(apkFilter);
        } else {
            // ZIP File
            final FileChooser.ExtensionFilter zipFilter =
                    new FileChooser.ExtensionFilter("ZIP files (*.zip)", "*.zip");
            fileChooser.getExtensionFilters().add(zipFilter);
            // IPA File
            final FileChooser.ExtensionFilter ipaFilter =
                    new FileChooser.ExtensionFilter("IPA files (*.ipa)", "*.ipa");
            fileChooser.getExtensionFilters().add(ipaFilter);
        }

        File file = fileChooser.showOpenDialog(selectApplicationFile.getScene().getWindow());
        if (null != file) {
            Alarm.out("Chosen File Location : " + file);
            applicationFileLocation = file.toPath().toString();
            txtAppLocation.setText(applicationFileLocation);
            appTypeWithPackageMapping.put(selectedAppType, applicationFileLocation);
            isPackageNotSelected = false;
        }
    }

    @FXML
    public void chooseConfigFile() {
        final FileChooser fileChooser = new FileChooser();
        fileChooser.setTitle("Select Configuration File");
        // Starts in the src folder under the toolbox home directory and offers only .json files; a
        // cancelled dialog keeps the previous configuration path.
        fileChooser.setInitialDirectory(Toolbox.getHomeDirectory().toPath().resolve("src").toFile());
        fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Configuration file (*.json)", "*.json"));
        File file = fileChooser.showOpenDialog(btnConfigLocation.getScene().getWindow());
        if (null != file) {
            Alarm.out("Chosen File Location : " + file);
            configurationFileLocation = file.toPath().toString();
            txtConfigLocation.setText(configurationFileLocation);
        }
    }

    /**
     * The file button stays disabled until a native or hybrid type is picked, which enables it
     * through setApplicationArguments.
     */
    @FXML
    public void enableLocalAppPane() {
        selectApplicationFile.setDisable(true);
        localAppPane.setDisable(false);
        deviceEmulatorPane.setDisable(true);
        preconfiguredApplicationPane.setDisable(true);
    }


    @FXML
    public void closeWindow() {
        final Stage stage = (Stage) cancelButton.getScene().getWindow();
        stage.close();
    }

    /**
     * Resets every field that depends on platform or device, including deselecting the mode and
     * app-type radios and replacing the file map. platformName becomes null, so the caller must
     * assign it again before anything reads it.
     */
    private void setGlobalVariablesToDefaultWhenPlatformChanged() {
        isConnectedDeviceSelected = false;
        isVirtualDeviceSelected = false;
        selectedVirtualDeviceName = "";
        applicationFileLocation = null;
        platformName = null;
        deviceName = null;
        isEmulatorOrSimulatorNotSelected = true;
        isAppTypeNotSelected = true;
        isMobileWebURLNotSelected = true;
        isPackageNotSelected = true;
        appTypeWithPackageMapping = new HashMap<>();
        // Guarded because getSelectedToggle returns null when no radio in the group is on.
        if (null != applicationTypeSelection.getSelectedToggle())
            applicationTypeSelection.getSelectedToggle().setSelected(false);
        if (null != appTypeToggleGroup.getSelectedToggle())
            appTypeToggleGroup.getSelectedToggle().setSelected(false);
        localAppPane.setDisable(true);
        deviceEmulatorPane.setDisable(true);
    }

    private void setAppURLToEmpty() {
        appURL.setText("");
    }

    /**
     * Clears the scan-device inputs; selectToggle(null) turns off both scan app-type radios.
     */
    private void resetDeviceFields() {
        deviceAppActivityId.setText("");
        scanDeviceAppTypeToggleGroup.selectToggle(null);
        deviceApplicationCombo.setValue(null);
    }

    private void setLocalApplicationSelectionRadioToDisable() {
        localApplicationRadioBtn.setDisable(true);
    }

    private void setScanDeviceRadioSelectionRadioToDisable() {
        deviceEmulatorSelectionRadioBtn.setDisable(true);
    }

    private void setPreconfiguredAppSelectionRadioToDisable() {
        preconfiguredAppSelectionRadioBtn.setDisable(true);
    }

    private void clearIOSSimulatorItemsList() {
        iosVirtualDevices.getItems().clear();
    }

    /**
     * Enables the scan-device pane and disables the other two, so only one mode pane is active.
     */
    @FXML
    public void enableInstallApplicationPane() {
        deviceEmulatorPane.setDisable(false);
        localAppPane.setDisable(true);
        preconfiguredApplicationPane.setDisable(true);
    }

    /**
     * Sets selectedAppType from the scan radios. When neither radio is on, isAppTypeNotSelected is
     * set to false and selectedAppType keeps its previous text.
     */
    @FXML
    public void scanDeviceRadioBtnChange() {
        if (scanDeviceAppTypeToggleGroup.getSelectedToggle() != null) {
            if (scanDeviceAppTypeToggleGroup.getSelectedToggle().equals(deviceEmulatorNativeRadioBtn)) {
                selectedAppType = deviceEmulatorNativeRadioBtn.getText();
            }
            if (scanDeviceAppTypeToggleGroup.getSelectedToggle().equals(deviceEmulatorHybridRadioBtn)) {
                selectedAppType = deviceEmulatorHybridRadioBtn.getText();
            }
        } else
            setApplicationTypeIsNotSelect();
    }

    /**
     * Needs a selected device name. Starts that device through EmulatorUtil, then appends its
     * package list to the combo without clearing earlier entries.
     */
    @FXML
    public void scanDevice() {
        if (StringUtils.isNotEmpty(selectedVirtualDeviceName)) {
            EmulatorUtil.startEmulator(selectedVirtualDeviceName);
            List<String> packageList = EmulatorUtil.getDevicePackageList();
            deviceApplicationCombo.getItems().addAll(packageList);
        } else {
            showErrorMessage("Select an emulator to scan the applications");
        }
    }


    /**
     * This Method converts InputStream to String
     *
     * @param input
     * @return result String
     */
    private static String convertStreamToString(InputStream input) throws IOException {
        // Reads every line with the platform default charset and joins them with "\n", dropping
        // the final line terminator. try-with-resources closes the reader and the stream under it.
        try (final BufferedReader buffer = new BufferedReader(new InputStreamReader(input))) {
            return buffer.lines().collect(Collectors.joining("\n"));
        }
    }

    /**
     * Fetches the organisation's onboarded apps from the application manager and flattens them.
     * Each app object holds a listMobileArtifacts array, and every artifact becomes one entry that
     * combines the app-level name, description, URL and type with the artifact-level ids, version,
     * location, active flag and file name. An app with versions 1.0 and 1.1 therefore yields two
     * entries sharing one name.
     */
    private void getOnBoardedApplications() {
        try {
            final String organizationName = Toolbox.readAccessKeyProperty("orgName");
            final String baseUrl = Toolbox.readAccessKeyProperty("baseUrl");
            // MessageFormat puts the org name into the {0} slot of the path, which is then
            // appended to baseUrl.
            final String httpUrl = baseUrl + MessageFormat.format("/management/api/v1/mobile/{0}/applications", organizationName);
            final HttpClient httpClient = HttpClientBuilder.create().build();
            final HttpGet httpGet = new HttpGet(httpUrl);
            String[] dataArray;
            dataArray = Toolbox.signDataForManager();

            // signDataForManager supplies the data and signature header values at indexes 0 and 1.
            // A null result means signing failed, and no request is sent.
            if (dataArray != null) {
                httpGet.addHeader(HEADER_DATA, dataArray[0]);
                httpGet.addHeader(HEADER_SIGNATURE, dataArray[1]);

                final HttpResponse httpResponse = httpClient.execute(httpGet);
                final int statusCode;
                statusCode = httpResponse.getStatusLine().getStatusCode();
                // Only status 200 is parsed, and its body must be a JSON array. Status 400 and
                // every other status each show a different alert.
                if (statusCode == 200 && httpResponse.getEntity().getContent() != null) {
                    final InputStream httpStream = httpResponse.getEntity().getContent();
                    final String httpJson = convertStreamToString(httpStream);
                    final JSONArray jsonArray = new JSONArray(httpJson);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        //fetching JSONObjects from JSONArray.
                        final JSONObject jsonObject = jsonArray.getJSONObject(i);
                        final JSONArray childJsonArray = jsonObject.getJSONArray(LIST_MOBILE_ARTIFACTS);
                        for (int k = 0; k < childJsonArray.length(); k++) {
                            final JSONObject childJsonObject = childJsonArray.getJSONObject(k);
                            final MobileManagerOnBoardAppDataVO mobileManagerOnBoardAppDataVO = new MobileManagerOnBoardAppDataVO();
                            mobileManagerOnBoardAppDataVO.setArtifactId(childJsonObject.getInt(ARTIFACT_ID));
                            mobileManagerOnBoardAppDataVO.setAppId(childJsonObject.getInt(APP_ID));
                            mobileManagerOnBoardAppDataVO.setName(jsonObject.getString(APP_NAME));
                            mobileManagerOnBoardAppDataVO.setDescription(jsonObject.getString(APP_DESCRIPTION));
                            mobileManagerOnBoardAppDataVO.setVersion(childJsonObject.getString(APP_VERSION));
                            // Location and app URL are optional: isNull is true for absent or null
                            // values, and those fields then stay unset. The other fields are
                            // required, and a missing one throws, which the catch below logs.
                            // Entries added before such a failure stay in the list.
                            if (!childJsonObject.isNull(S3_LOCATION)) {
                                mobileManagerOnBoardAppDataVO.setLocation(childJsonObject.getString(S3_LOCATION));
                            }
                            if (!jsonObject.isNull(APP_MOBILE_URL)) {
                                mobileManagerOnBoardAppDataVO.setMobileURL(jsonObject.getString("appUrl"));
                            }
                            mobileManagerOnBoardAppDataVO.setActive(childJsonObject.getBoolean(APP_ACTIVE));
                            // The artifact's own name becomes the file name used for the download,
                            // while the app-level name is the display name shown in the combos.
                            mobileManagerOnBoardAppDataVO.setFileName(childJsonObject.getString(APP_NAME));
                            mobileManagerOnBoardAppDataVO.setAppType(jsonObject.getString(APP_TYPE));
                            mobileManagerOnBoardAppDataVOList.add(mobileManagerOnBoardAppDataVO);
                        }
                    }
                } else if (statusCode == 400) {
                    showErrorMessage("Incorrect API or API not available \n " + httpUrl);
                } else {
                    showErrorMessage("API Manager not reachable!");
                }
            } else {
                showErrorMessage("A problem occurred while authenticating the manager. Please check the configurations.");
            }
        } catch (Exception ex) {
            // Any failure, including network and JSON errors, is only logged; no alert is shown in
            // that case.
            Alarm.error("Exception occurred. ", ex);
        }
    }

    /**
     * Returns the first entry whose name and version both match exactly. Both arguments must be
     * non-null, because equals is called on them.
     */
    private Optional<MobileManagerOnBoardAppDataVO> getMobileManagerOnBoardData(String appName, String appVersion) {
        return mobileManagerOnBoardAppDataVOList
                .stream()
                .filter(mobile -> appName.equals(mobile.getName()))
                .filter(mobile -> appVersion.equals(mobile.getVersion()))
                .findFirst();
    }


    /**
     * Switches to the preconfigured pane and fills the app name combo.
     * BeanToPropertyValueTransformer reads each entry's name through its getter. distinct keeps
     * first-occurrence order, so the combo shows each app once even when it has many versions.
     */
    @FXML
    public void enablePreconfiguredApplicationPane() {
        preConfiguredAppSelectionCombo.getItems().clear();
        localAppPane.setDisable(true);
        deviceEmulatorPane.setDisable(true);
        preconfiguredApplicationPane.setDisable(false);
        // Call service and get the latest On Boarded Application list
        if (mobileManagerOnBoardAppDataVOList.isEmpty()) {
            getOnBoardedApplications();
        }

        Collection<String> appNames = CollectionUtils.collect(mobileManagerOnBoardAppDataVOList, new BeanToPropertyValueTransformer(APP_NAME));
        final List<String> distinctNames = appNames.stream()
                .distinct()
                .collect(Collectors.toList());
        preConfiguredAppSelectionCombo.getItems().addAll(distinctNames);
    }

    /**
     * Lists the distinct versions of the app chosen in the name combo. A name must be chosen,
     * because equals is called on it.
     */
    @FXML
    public void getPreconfiguredAddVersion() {
        preConfiguredAppVersionCombo.getItems().clear();
        String appName = preConfiguredAppSelectionCombo.getValue();
        final List<MobileManagerOnBoardAppDataVO> filteredList = mobileManagerOnBoardAppDataVOList
                .stream()
                .filter(mobile -> appName.equals(mobile.getName()))
                .collect(Collectors.toList());
        final Collection<String> appVersions = CollectionUtils.collect(filteredList, new BeanToPropertyValueTransformer(APP_VERSION));
        final List<String> distinctVersions = appVersions.stream()
                .distinct()
                .collect(Collectors.toList());
        preConfiguredAppVersionCombo.getItems().addAll(distinctVersions);
    }

    /**
     * Shows the stored location in the URL field only for an entry whose app type equals the
     * mobile web code; for other types the field is left as it was.
     */
    @FXML
    public void getPreconfiguredAppUrl() {
        String appName = preConfiguredAppSelectionCombo.getValue();
        String appVersion = preConfiguredAppVersionCombo.getValue();
        Optional<MobileManagerOnBoardAppDataVO> mobileManagerOnBoardAppData = getMobileManagerOnBoardData(appName, appVersion);
        if (mobileManagerOnBoardAppData.isPresent() &&
                mobileManagerOnBoardAppData.get().getAppType().equals(ApplicationType.MOBILE_WEB.getCode())) {
            preConfiguredAppUrl.setText(mobileManagerOnBoardAppData.get().getLocation());
        }
    }

    /**
     * Refills the whole form from the preset chosen in the combo. The preset is matched
     * case-insensitively by name from a fresh read of the preset file. The three mode blocks run
     * independently, so for a preset with several mode flags the last block decides which pane is
     * enabled. isVirtualDeviceActive runs last to register the device and unlock the mode radios.
     */
    @FXML
    public void getSelectedPresetValue() {
        String selectedPresetName = presets.getValue();
        if (StringUtils.isNotEmpty(selectedPresetName)) {
            MobileBotPresetVO selectedPreset = FileRepository.findOneByProperty(
                    FileRepository.findAll(MobileBotPresetVO.class, MOBILE_BOT_PRESET_JSON_FILE_PATH, MOBILE_BOT_PRESET_JSON_OBJECT_NAME),
                    temp -> presets.getValue().equalsIgnoreCase(temp.getPresetName()));

            platform.setValue(selectedPreset.getPlatform());
            localApplicationRadioBtn.setDisable(false);
            deviceEmulatorSelectionRadioBtn.setDisable(false);
            preconfiguredAppSelectionRadioBtn.setDisable(false);

            configurationFileLocation = selectedPreset.getConfigurationFilePath();
            txtConfigLocation.setText(configurationFileLocation);


            // The device list follows the preset's platform text: IOS selects a simulator entry,
            // Android an emulator entry, and any other value a connected device by its stored
            // UUID.
            if (platform.getValue().equalsIgnoreCase("IOS")) {
                iosVirtualDevices.getSelectionModel().select(selectedPreset.getSimulatorIos());
            } else if (platform.getValue().equalsIgnoreCase("Android")) {
                virtualDevices.getSelectionModel().select(selectedPreset.getEmulatorAndroid());
            } else {
                connectedDevices.getSelectionModel().select(selectedPreset.getRealDeviceUUID());
            }

            if (selectedPreset.isLocalApplication()) {
                localApplicationRadioBtn.setSelected(selectedPreset.isLocalApplication());
                localAppPane.setDisable(false);
                deviceEmulatorPane.setDisable(true);
                deviceApplicationCombo.setValue("");
                deviceAppActivityId.setText("");
                preconfiguredApplicationPane.setDisable(true);
                deviceEmulatorSelectionRadioBtn.setSelected(false);
                deviceEmulatorNativeRadioBtn.setSelected(false);
                deviceEmulatorHybridRadioBtn.setSelected(false);
                deviceApplicationCombo.setValue("");
                deviceAppActivityId.setText("");

                // Each local type restores its radio, its path or URL, and the flags
                // selectEmulator checks, as if the user had made those choices by hand.
                if (selectedPreset.getLocalAppMobileAppType()
                        .equalsIgnoreCase(ApplicationType.NATIVE.getCode())) {
                    selectedAppType = ApplicationType.NATIVE.getCode();
                    nativeRadioBtn.setSelected(true);
                    applicationFileLocation = selectedPreset.getAppPath();
                    txtAppLocation.setText(applicationFileLocation);
                    appTypeWithPackageMapping.put(selectedAppType, applicationFileLocation);
                    appURL.setDisable(true);
                    isAppTypeNotSelected = false;
                    isPackageNotSelected = false;

                } else if (selectedPreset.getLocalAppMobileAppType()
                        .equalsIgnoreCase(ApplicationType.HYBRID.getCode())) {
                    selectedAppType = ApplicationType.HYBRID.getCode();
                    hybridRadioBtn.setSelected(true);
                    applicationFileLocation = selectedPreset.getAppPath();
                    txtAppLocation.setText(applicationFileLocation);
                    appTypeWithPackageMapping.put(selectedAppType, applicationFileLocation);
                    appURL.setText("");
                    appURL.setDisable(true);
                    txtAppLocation.setDisable(false);

                    isAppTypeNotSelected = false;
                    isPackageNotSelected = false;

                } else if (selectedPreset.getLocalAppMobileAppType()
                        .equalsIgnoreCase(ApplicationType.MOBILE_WEB.getCode())) {
                    // For mobile web the URL is stored in both appURL and applicationFileLocation;
                    // startsPageController prefers the appURL text.
                    selectedAppType = ApplicationType.MOBILE_WEB.getCode();
                    webRadioBtn.setSelected(true);
                    appURL.setText("");
                    appURL.setText(selectedPreset.getLocalAppUrl());
                    applicationFileLocation = selectedPreset.getLocalAppUrl();
                    txtAppLocation.setText("");
                    txtAppLocation.setDisable(true);
                    appURL.setDisable(false);

                    isAppTypeNotSelected = false;
                    isPackageNotSelected = true;
                }
            }
            // A scan-device preset clears the local and preconfigured inputs, then restores the
            // package, the activity text and the scan app type.
            if (selectedPreset.isScanDevice()) {
                preconfiguredApplicationPane.setDisable(true);
                localAppPane.setDisable(true);

                txtAppLocation.setText("");
                appURL.setText("");
                deviceEmulatorPane.setDisable(false);

                preConfiguredAppSelectionCombo.setValue("");
                preConfiguredAppVersionCombo.setValue("");
                preConfiguredAppUrl.setText("");

                nativeRadioBtn.setSelected(false);

                hybridRadioBtn.setSelected(false);

                webRadioBtn.setSelected(false);
                deviceEmulatorSelectionRadioBtn.setSelected(selectedPreset.isScanDevice());
                deviceApplicationCombo.setValue(selectedPreset.getScanPackageName());
                deviceAppActivityId.setText(selectedPreset.getScanPackageActivityName());

                if (selectedPreset.getScanAppType()
                        .equalsIgnoreCase(ApplicationType.NATIVE.getCode())) {
                    selectedAppType = ApplicationType.NATIVE.getCode();
                    deviceEmulatorNativeRadioBtn.setSelected(true);
                }
                if (selectedPreset.getScanAppType()
                        .equalsIgnoreCase(ApplicationType.HYBRID.getCode())) {
                    selectedAppType = ApplicationType.HYBRID.getCode();
                    deviceEmulatorHybridRadioBtn.setSelected(true);
                }
            }
            // For a preconfigured preset the saved URL also becomes applicationFileLocation. When
            // manager data is loaded, selectEmulator resolves the location again from that data.
            if (selectedPreset.isPreConfigureApplication()) {
                preconfiguredAppSelectionRadioBtn.setSelected(selectedPreset.isPreConfigureApplication());
                preconfiguredApplicationPane.setDisable(false);
                localAppPane.setDisable(true);
                deviceEmulatorPane.setDisable(true);

                preConfiguredAppSelectionCombo.setValue(selectedPreset.getPreConfigurationAppName());
                preConfiguredAppVersionCombo.setValue(selectedPreset.getPreConfigurationAppVersion());
                preConfiguredAppUrl.setText(selectedPreset.getPreConfigurationUrl());
                applicationFileLocation = selectedPreset.getPreConfigurationUrl();
            }
            isVirtualDeviceActive();
        }

    }

    /**
     * Asks for a preset name. Cancelling gives an empty result, and nothing is saved.
     */
    @FXML
    public void saveBotPreset() {
        PresetNamePopup dialog = new PresetNamePopup();
        dialog.setTitle("Preset Name");
        dialog.setHeaderText("Please give preset name");
        dialog.showAndWait().ifPresent(this::savePreset);
    }

    /**
     * For connected or virtual entries, deviceName becomes a known device name contained in the
     * selected text. The loop does not stop at the first match, so with several matches the last
     * one in deviceNameList wins. Otherwise, on Android a fresh emulator name is computed. On iOS
     * with neither flag set, deviceName is left unchanged.
     */
    private void extractEmulatorOrRealDevice() {
        if (isConnectedDeviceSelected || isVirtualDeviceSelected) {
            for (String emulatorDeviceName : EmulatorUtil.deviceNameList) {
                if (selectedVirtualDeviceName.contains(emulatorDeviceName)) {
                    deviceName = emulatorDeviceName;
                }
            }
        } else if (platformName.equalsIgnoreCase(ANDROID)) {
            deviceName = EmulatorChooserController.EMULATOR_PREFIX + setEmulatorDeviceId();
        }
    }

    /**
     * Deletes the preset whose name matches the combo, then reloads the combo; nothing happens
     * when no preset matches.
     */
    @FXML
    public void deleteBotPresent() {
        if (StringUtils.isNotEmpty(presets.getValue())) {
            MobileBotPresetVO deleteMobilePreset = FileRepository.findOneByProperty(
                    FileRepository.findAll(MobileBotPresetVO.class, MOBILE_BOT_PRESET_JSON_FILE_PATH, MOBILE_BOT_PRESET_JSON_OBJECT_NAME),
                    temp -> presets.getValue().equalsIgnoreCase(temp.getPresetName()));
            if (null != deleteMobilePreset) {
                fileRepository.remove(deleteMobilePreset, MobileBotPresetVO.class, MOBILE_BOT_PRESET_JSON_FILE_PATH, MOBILE_BOT_PRESET_JSON_OBJECT_NAME);
                loadMobileBotPresetList();
            }
        }
    }

    /**
     * Rebuilds the combo from the preset file. Each name is listed once, for the first preset
     * carrying it.
     */
    private void loadMobileBotPresetList() {
        presets.getItems().clear();
        List<MobileBotPresetVO> mobileBotPresetVOS = fileRepository.findAll(MobileBotPresetVO.class, MOBILE_BOT_PRESET_JSON_FILE_PATH, MOBILE_BOT_PRESET_JSON_OBJECT_NAME);
        mobileBotPresetVOS
                .stream()
                .filter(distinctByKey(MobileBotPresetVO::getPresetName))
                .forEach(p -> presets.getItems().add(p.getPresetName()));
    }

    /**
     * Returns a stateful filter: the map remembers the keys seen so far, and put returns null only
     * for a new key. Names a, b, a give true, true, false. Each call creates a new map, so each
     * stream needs its own predicate. Keys must be non-null, because ConcurrentHashMap rejects
     * null keys.
     */
    public static <T> Predicate<T> distinctByKey(Function<? super T, Object> keyExtractor) {
        Map<Object, String> seen = new ConcurrentHashMap<>();
        return t -> seen.put(keyExtractor.apply(t), "") == null;
    }

    /**
     * Captures the current form into a MobileBotPresetVO and writes it with saveOrUpdate.
     * extractEmulatorOrRealDevice runs first so that a real device is stored under its resolved
     * name. selectedAppType is saved as both the local and the scan app type, and
     * applicationFileLocation as the preconfigured URL.
     */
    private void savePreset(String presetName) {
        extractEmulatorOrRealDevice();
        MobileBotPresetVO mobileBotPresetVO = new MobileBotPresetVO();
        mobileBotPresetVO.setPresetName(presetName);
        mobileBotPresetVO.setLocalAppMobileAppType(selectedAppType);
        mobileBotPresetVO.setConfigurationFilePath(configurationFileLocation);
        mobileBotPresetVO.setPlatform(platform.getValue());

        // A real device is stored by its resolved name. Otherwise the selected list text goes into
        // the simulator or emulator field, chosen by platformName.
        if (isConnectedDeviceSelected) {
            mobileBotPresetVO.setRealDeviceUUID(deviceName);
        } else if (platformName.equalsIgnoreCase("IOS")) {
            mobileBotPresetVO.setSimulatorIos(selectedVirtualDeviceName);
        } else if (platformName.equalsIgnoreCase("Android")) {
            mobileBotPresetVO.setEmulatorAndroid(selectedVirtualDeviceName);
        } else {
            mobileBotPresetVO.setRealDeviceUUID(selectedVirtualDeviceName);
        }

        // URL and app path exclude each other: the one not in use is saved as an empty string.
        if (selectedAppType.equalsIgnoreCase(ApplicationType.MOBILE_WEB.getCode())) {
            mobileBotPresetVO.setLocalAppUrl(appURL.getText());
            mobileBotPresetVO.setAppPath("");
        } else {
            mobileBotPresetVO.setAppPath(txtAppLocation.getText());
            mobileBotPresetVO.setLocalAppUrl("");
        }

        mobileBotPresetVO.setLocalApplication(localApplicationRadioBtn.isSelected());
        mobileBotPresetVO.setScanDevice(deviceEmulatorSelectionRadioBtn.isSelected());
        mobileBotPresetVO.setPreConfigureApplication(preconfiguredAppSelectionRadioBtn.isSelected());
        mobileBotPresetVO.setScanPackageName(deviceApplicationCombo.getValue());
        mobileBotPresetVO.setScanPackageActivityName(deviceAppActivityId.getText());
        mobileBotPresetVO.setScanAppType(selectedAppType);
        mobileBotPresetVO.setPreConfigurationAppName(preConfiguredAppSelectionCombo.getValue());
        mobileBotPresetVO.setPreConfigurationAppVersion(preConfiguredAppVersionCombo.getValue());
        mobileBotPresetVO.setPreConfigurationUrl(applicationFileLocation);

        fileRepository.saveOrUpdate(mobileBotPresetVO, MobileBotPresetVO.class, MOBILE_BOT_PRESET_JSON_FILE_PATH, MOBILE_BOT_PRESET_JSON_OBJECT_NAME);
        loadMobileBotPresetList();
    }


    /**
     * Both paths are normalized before they are compared, and Path.startsWith compares whole name
     * elements. With base /home/u/mobile-manager, "app.apk" passes; "../x.apk" normalizes to
     * /home/u/x.apk and fails; an absolute name outside the base fails; an empty name resolves to
     * the base itself and fails. Null names, and names the file system cannot parse, return false.
     */
    private static boolean isFileInsideDirectory(String directory, String fileName) {
        if (fileName == null) {
            return false;
        }
        try {
            final Path base = Paths.get(directory).toAbsolutePath().normalize();
            final Path target = base.resolve(fileName).normalize();
            return target.startsWith(base) && !target.equals(base);
        } catch (InvalidPathException e) {
            return false;
        }
    }

    /**
     * Downloads the URL's content into the given file, overwriting it. A bad or unreachable URL,
     * including a null one, is only logged, and the caller carries on with the same path.
     */
    private void saveFileFromUrl(String fileName, String fileUrl) {
        try {
            FileUtils.copyURLToFile(new URL(fileUrl), new File(fileName));
        } catch (IOException e) {
            Alarm.error("Bad URL exception", e);
        }
    }

    /**
     * Hybrid check for a local file: no package or activity is given, so Appium is handed only the
     * app path.
     */
    private boolean isApkHybrid(String appFileOrUrl) {
        return isApkHybrid(appFileOrUrl, null, null);
    }

    /**
     * Starts Appium on the default bot port, opens a driver session for the app, and reports
     * whether any WEBVIEW context exists. The finally block shuts Appium down on every path,
     * including exceptions not caught here. As a side effect the method overwrites deviceName.
     * Platforms other than Android and iOS return false.
     */
    private boolean isApkHybrid(String appFileOrUrl, String packageName, String activityName) {
        try {
            AppiumStarter.getInstance().start(GTAFConfig.DEFAULT_APPIUM_BOT_PORT.intValue());
            final DesiredCapabilities capabilities = new DesiredCapabilities();
            if (platformName.equalsIgnoreCase(DevicePlatform.ANDROID.name())) {
                // Connected devices and running emulators are addressed by udid, using each known
                // device name contained in the selection. Otherwise an AVD is launched by its name
                // under a freshly computed emulator name.
                if (isConnectedDeviceSelected || isVirtualDeviceSelected) {
                    EmulatorUtil.deviceNameList.stream()
                            .filter(emulatorDeviceName -> selectedVirtualDeviceName.contains(emulatorDeviceName))
                            .forEach(emulatorDeviceName -> {
                                deviceName = emulatorDeviceName;
                                capabilities.setCapability("udid", emulatorDeviceName);
                            });
                } else {
                    deviceName = EmulatorChooserController.EMULATOR_PREFIX + setEmulatorDeviceId();
                    capabilities.setCapability("avd", selectedVirtualDeviceName);
                }
                // Package and activity are added only when both are given, as in the scan-device
                // check; the app capability is set in every case.
                if (Optional.ofNullable(packageName).isPresent()
                        && Optional.ofNullable(activityName).isPresent()) {
                    capabilities.setCapability("appPackage", packageName);
                    capabilities.setCapability("appActivity", activityName);
                }
                capabilities.setCapability("platformName", platformName);
                capabilities.setCapability("deviceName", deviceName);
                capabilities.setCapability("app", appFileOrUrl);
                capabilities.setCapability("automationName", AutomatorName.ANDROID_UIAUTOMATOR2.getAutomator());
                // Connects to the local Appium server on the default bot port at the wd/hub path.
                // Errors while opening the session surface as WebDriverException, which is caught
                // below.
                final MobileDriver driver = new TaasAndroidDriver<>(new URL(String.format("http://%s:%d/wd/hub", "0.0.0.0", GTAFConfig.DEFAULT_APPIUM_BOT_PORT.intValue())), capabilities);
                return isWebViewAvailable(driver);
            } else if (platformName.equalsIgnoreCase(DevicePlatform.IOS.name())) {
                String osVersion = null;
                String udid = null;
                // Name, OS version and udid are read from the selected list text with the
                // PageContent patterns, and each stays null if its pattern does not match. The
                // name takes the whole match; the other two take capture group 1.
                final Matcher deviceNameMatcher = PageContent.BRACKET.matcher(selectedVirtualDeviceName);
                if (deviceNameMatcher.find()) {
                    deviceName = deviceNameMatcher.group();
                }
                final Matcher osVersionMatcher = PageContent.WITHIN_BRACKETS.matcher(selectedVirtualDeviceName);
                if (osVersionMatcher.find()) {
                    osVersion = osVersionMatcher.group(1);
                }
                final Matcher udIDMatcher = PageContent.UDID_BRACKET.matcher(selectedVirtualDeviceName);
                if (udIDMatcher.find()) {
                    udid = udIDMatcher.group(1);
                }
                capabilities.setCapability("automationName", AutomatorName.IOS_XCUI_TEST.getAutomator());
                capabilities.setCapability("udid", udid);
                capabilities.setCapability("version", osVersion);
                capabilities.setCapability("deviceName", deviceName);
                // Non-empty activity text is used as the bundle id to open an app already
                // installed; otherwise the app path is given instead.
                if (Optional.ofNullable(activityName).isPresent() && !activityName.isEmpty()) {
                    capabilities.setCapability("bundleId", activityName);
                } else {
                    capabilities.setCapability("app", appFileOrUrl);
                }
                final MobileDriver driver = new TaasIOSDriver<>(new URL(String.format("http://%s:%d/wd/hub", "0.0.0.0", GTAFConfig.DEFAULT_APPIUM_BOT_PORT.intValue())), capabilities);
                return isWebViewAvailable(driver);
            } else return false;
        } catch (MalformedURLException e) {
            Alarm.error("URL Not Supported.", e);
            return false;
        } catch (WebDriverException dex) {
            Alarm.error("Error occurred while loading the application package or activity", dex);
            return false;
        } finally {
            AppiumStarter.getInstance().shutDown(GTAFConfig.DEFAULT_APPIUM_BOT_PORT.intValue());
        }
    }

    /**
     * Logs every context and returns true at the first name containing WEBVIEW. The driver is quit
     * on both return paths, so no session stays open after the check.
     */
    private boolean isWebViewAvailable(MobileDriver driver) {
        final Set<String> contextNames = driver.getContextHandles();
        for (String contextName : contextNames) {
            Alarm.debug("Appium Context - ".concat(contextName));
            if (contextName.contains("WEBVIEW")) {
                driver.quit();
                return true;
            }
        }
        driver.quit();
        return false;
    }

    /**
     * Fills the activity field with the main activity found for the chosen package, passing the
     * Windows flag through to EmulatorUtil. When no activity is found, the field keeps its text.
     */
    @FXML
    public void getMainName(ActionEvent ignore) {
        final Optional<String> activity = EmulatorUtil.getMainActivityForSelectedPackage(deviceApplicationCombo.getSelectionModel().getSelectedItem(), SystemUtils.IS_OS_WINDOWS);
        activity.ifPresent(activityName -> deviceAppActivityId.setText(activityName));
    }
}
