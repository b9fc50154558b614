/*
 * Lists Android emulators and iOS simulators in two tabs and drives their install, repair, remove
 * and start actions. The Android list merges the emulators recorded in the local JSON file with
 * the list fetched from a remote URL, and the iOS list comes from SimulatorUtil. Install pushes
 * every ticked remote row onto a stack and runs one AVDExtractTask at a time on its own thread;
 * each success handler pops and starts the next. Repair sets two flags and then calls remove,
 * whose success handler calls installEmulators again. The handlers share selectedTabIndex,
 * selectedEmulatorVO, currentRow, the flags and the JSON file, which stores button states per
 * emulator keyed by name and API version.
 */
package com.normeria.testautomation.runtime.mobile.controller;

import com.amazonaws.SdkClientException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.normeria.testautomation.runtime.core.Constants;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.mobile.exception.AVDDirectoryOrIniFileNotFoundException;
import com.normeria.testautomation.runtime.mobile.exception.JsonFileReadException;
import com.normeria.testautomation.runtime.mobile.exception.NoEmulatorSelectedException;
import com.normeria.testautomation.runtime.mobile.repository.FileRepository;
import com.normeria.testautomation.runtime.mobile.task.AVDExtractTask;
import com.normeria.testautomation.runtime.mobile.task.AVDRemovalTask;
import com.normeria.testautomation.runtime.mobile.task.DisableTableViewSelectionModel;
import com.normeria.testautomation.runtime.mobile.util.EmulatorUtil;
import com.normeria.testautomation.runtime.mobile.util.FileUtilities;
import com.normeria.testautomation.runtime.mobile.util.HomeUtility;
import com.normeria.testautomation.runtime.mobile.util.SimulatorUtil;
import com.normeria.testautomation.runtime.mobile.vo.EmulatorVO;
import com.normeria.testautomation.runtime.testng.exception.KryptonException;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Stack;
import java.util.stream.IntStream;

import javafx.concurrent.Worker;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.SystemUtils;

public class EmulatorController implements Initializable {

    @FXML
    private TabPane tabPaneId;

    @FXML
    private Tab androidTab;

    @FXML
    private Tab iosTab;

    @FXML
    private TableView<EmulatorVO> emulatorAndroidList;

    @FXML
    private TableColumn<EmulatorVO, String> androidEmulatorName;

    @FXML
    private TableColumn<EmulatorVO, String> androidApiVersion;

    @FXML
    private TableColumn<EmulatorVO, String> tick;

    @FXML
    private TableColumn<EmulatorVO, ImageView> status;

    @FXML
    private TableColumn<EmulatorVO, String> ramCapacity;

    @FXML
    private TableColumn<EmulatorVO, String> androidResolution;

    @FXML
    private TableView<EmulatorVO> emulatorIOSList;

    @FXML
    private TableColumn<EmulatorVO, String> iosEmulatorName;

    @FXML
    private TableColumn<EmulatorVO, String> iosApiVersion;

    @FXML
    private TableColumn<EmulatorVO, String> iosResolution;

    @FXML
    private Button installEmulator;

    @FXML
    private Button repairEmulator;

    @FXML
    private Button removeEmulator;

    @FXML
    private Button cancelInstallation;

    @FXML
    private Button startEmulator;

    @FXML
    private ProgressBar progressBar;

    @FXML
    private Label copyMessage;

    @FXML
    private Label exceptionMessage;

    /**
     * Set by repairEmulator before removal starts; the removal handlers read it to decide whether
     * to restore selection and the tab pane, and the extract handlers clear it.
     */
    private boolean isRepairEmulator;

    /**
     * False on Windows, where the iOS tab stays disabled; setDisableTabTrue and setDisableTabFalse
     * only touch the iOS tab when this is true.
     */
    private boolean isIosTabEnabledInWindows;

    /**
     * Set at the start of a repair and checked by the removal success handler to chain straight
     * into installEmulators; clicking a row or finishing an extract resets it.
     */
    private boolean repairEnabled;

    private FileRepository fileRepository;

    /**
     * Latest extract task; each installEmulators call replaces it, so cancelInstallation and
     * setCloseOnRequest see only the emulator currently installing.
     */
    private AVDExtractTask avdExtractTask;

    /**
     * Latest removal task, replaced on every removeEmulator call and read by setCloseOnRequest.
     */
    private AVDRemovalTask avdRemovalTask;

    /**
     * Row last clicked in the active tab, or null when the click hit no row; start, remove and
     * repair all read it.
     */
    private EmulatorVO selectedEmulatorVO;

    /**
     * Saved selection model of the active tab's table, so enableTableViewSelection can put it back
     * after disableTableViewSelection has swapped in DisableTableViewSelectionModel.
     */
    private TableView.TableViewSelectionModel<EmulatorVO> defaultSelectionModel;

    private SingleSelectionModel<Tab> tabPaneIdSelectionModel;

    /**
     * 0 for the Android tab, 1 for the iOS tab; refreshed whenever
     * getSelectedTabAndShowHideButtons runs.
     */
    private int selectedTabIndex;

    Stack<EmulatorVO> selectedEmulators;

    private boolean isBulkInstall = false;

    /**
     * Install queue. installEmulator pushes ticked rows in list order and pops from the top, so
     * with A, B and C ticked, C installs first, then B, then A.
     */
    final Stack<EmulatorVO> emulatorVOStack = new Stack<>();

    /**
     * Every emulator fetched from the remote list is appended here with its check box;
     * fetchEmulatorsFromS3 appends on each call and nothing here clears it, and installEmulator
     * reads the ticks from this list.
     */
    List<EmulatorVO> updatedEmulatorVOListS3 = new ArrayList<>();

    /**
     * True while at least one box is ticked and again after a failed or cancelled extract;
     * removeInstallMode clears it.
     */
    private boolean initDownload = false;

    /**
     * Table row of the emulator being extracted, set by installEmulators and used by the task
     * handlers to redraw that row.
     */
    private int currentRow = 0;

    /**
     * Both images are loaded by resource path when the controller is built, so a missing resource
     * fails construction.
     */
    final Image downloadCompleted = new Image("desktop/installed.png");

    final Image downloading = new Image("desktop/progress.png");

    /**
     * An ImageView built from this null image shows nothing, so a pending row has an empty status
     * cell.
     */
    final Image pending = null;

    /**
     * Local JSON store of installed emulators and their button states, under the configuration
     * root.
     */
    private static String EMULATOR_JSON_FILE_PATH = Toolbox.getConfigRootPath().toString() + File.separator + "emulators.json";

    /**
     * Name handed to every FileRepository call to select the emulator entries inside the JSON
     * file.
     */
    private static String EMULATOR_JSON_OBJECT_NAME = "emulator";

    /**
     * Fetches JSON data from S3
     *
     * @return List<EmulatorVO>
     */
    private static List<EmulatorVO> readJsonFileAndMapToEmulatorVO() {
        // Stays null when the host cannot be resolved, so callers must handle a null list.
        List<EmulatorVO> emulatorVOListFromS3 = null;
        final ObjectMapper objectMapper = new ObjectMapper();
        // Extra properties in the remote JSON are ignored instead of failing the whole read.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        final String prefix;
        // IS_OS_UNIX is true on macOS and Linux alike, so both use the "mac" list; any other OS
        // uses "windows".
        if (SystemUtils.IS_OS_UNIX) {
            prefix = "mac";
        }
        else {
            prefix = "windows";
        }

        try {
            final TypeReference<List<EmulatorVO>> emulatorVoTypeRef = new TypeReference<List<EmulatorVO>>() {
            };
            // The URL template comes from the "emulator.list.url" setting, falling back to a
            // built-in default, and its %s is replaced by the prefix; with prefix "windows" the
            // path ends in /windows/emulators.json. The JSON array is mapped straight into a list
            // of EmulatorVO.
            emulatorVOListFromS3 = objectMapper.readValue(new URL(String.format(Toolbox.getConfiguration().getString("emulator.list.url", "https://s3.amazonaws.com/sample-bucket/%s/emulators.json"), prefix)), emulatorVoTypeRef);
        }
        catch (UnknownHostException unknownHostException) {
            // UnknownHostException is caught ahead of IOException because it is a subclass; this
            // offline case is only logged and null is returned.
            Alarm.error("Unknown host ",unknownHostException);
        }
        catch (IOException e) {
            Alarm.error("JSON file Access Failed",e);
            // Any other read failure propagates as JsonFileReadException to the caller, which
            // during startup is initialize via loadAndroidEmulatorList.
            throw new JsonFileReadException("JSON file Access Failed");
        }
        return emulatorVOListFromS3;
    }

    @Override
    public void initialize(final URL location, final ResourceBundle resources) {
        fileRepository = new FileRepository();
        // Besides returning the flag, the call disables the iOS tab on Windows.
        isIosTabEnabledInWindows = isEnableIOSTabOnWindows();
        if (isIosTabEnabledInWindows) {
            androidTab.setDisable(false);
            iosTab.setDisable(false);
        }

        // A disabled progress bar marks the controller as idle, and
        // getSelectedTabAndShowHideButtons only resets buttons while it is disabled, so this must
        // come before the call below.
        progressBar.setDisable(true);

        // Must be set before getSelectedTabAndShowHideButtons, which reads it; passing null there
        // is fine because the event is never used.
        tabPaneIdSelectionModel = tabPaneId.getSelectionModel();
        final int selectedTab = getSelectedTabAndShowHideButtons(null);

        // Remembers the active table's own selection model for later restore.
        if (selectedTab == 0) {
            defaultSelectionModel = emulatorAndroidList.getSelectionModel();
        }
        else if (selectedTab == 1) {
            defaultSelectionModel = emulatorIOSList.getSelectionModel();
        }

        // Columns get their cell factories before any rows are added.
        initiateTableViewColumns();
        loadAndroidEmulatorList();
        loadIOSEmulatorsList();

        // Every action starts disabled until a row is clicked or a box is ticked.
        installEmulator.setDisable(true);
        repairEmulator.setDisable(true);
        removeEmulator.setDisable(true);
        startEmulator.setDisable(true);
        cancelInstallation.setDisable(true);
    }

    /**
     * Loads Android emulator list based on the local JSON file
     * Loads Android emulator list based on the data fetched from S3
     */
    private void loadAndroidEmulatorList() {

        // HashSet collapses entries that EmulatorVO considers equal; the table order then follows
        // set iteration, not file order.
        final Set<EmulatorVO> allEmulatorVOListFromLocalAndS3 = new HashSet<>();
        final Set<EmulatorVO> emulatorVOListFromLocal = new HashSet<>();
        final Set<EmulatorVO> emulatorVOListFromS3 = new HashSet<>();

        // This first read only picks the branch; a null result falls into the else branch, and
        // both branches read the file again.
        final List<EmulatorVO> emulatorVOS = FileRepository.findAll(EmulatorVO.class, EMULATOR_JSON_FILE_PATH, EMULATOR_JSON_OBJECT_NAME);
        if (emulatorVOS != null && (emulatorVOS.isEmpty())) {
            final List<EmulatorVO> emulatorVOS1 = FileRepository.findAll(EmulatorVO.class, EMULATOR_JSON_FILE_PATH, EMULATOR_JSON_OBJECT_NAME);
            // An empty file leaves this loop with nothing to add, so only the remote list fills
            // the table.
            for (final EmulatorVO emulatorVO : emulatorVOS1) {
                Alarm.info(emulatorVO.getEmulatorFullName());
                emulatorVOListFromLocal.add(emulatorVO);
            }

            final Set<EmulatorVO> s3EmulatorVOS = fetchEmulatorsFromS3();
            emulatorVOListFromS3.addAll(s3EmulatorVOS);
        }
        else {
            final List<EmulatorVO> emulatorVOS1 = FileRepository.findAll(EmulatorVO.class, EMULATOR_JSON_FILE_PATH, EMULATOR_JSON_OBJECT_NAME);
            for (final EmulatorVO emulatorVO : emulatorVOS1) {
                Alarm.info(emulatorVO.getEmulatorFullName());
                // Emulators recorded locally are shown with the installed icon and get no check
                // box.
                final ImageView imageView = new ImageView(downloadCompleted);
                emulatorVO.setStatus(imageView);
                emulatorVOListFromLocal.add(emulatorVO);
            }

            final Set<EmulatorVO> s3EmulatorVOS = fetchEmulatorsFromS3();
            emulatorVOListFromS3.addAll(s3EmulatorVOS);
        }

        // Local entries go in first and HashSet.addAll keeps an existing equal element, so when a
        // local and a remote entry are equal the local one, installed and without a check box, is
        // the one shown.
        allEmulatorVOListFromLocalAndS3.addAll(emulatorVOListFromLocal);
        allEmulatorVOListFromLocalAndS3.addAll(emulatorVOListFromS3);

        emulatorAndroidList.getItems().addAll(allEmulatorVOListFromLocalAndS3);
    }

    /**
     * Loads IOS emulator/Simulator list based on local Mac
     * Leaves the list empty on Windows
     */
    private void loadIOSEmulatorsList() {
        final Set<EmulatorVO> emulatorIOSVOListFromLocalAndS3;
        // Windows gets an empty iOS list; any other OS asks SimulatorUtil for its devices.
        if (SystemUtils.IS_OS_WINDOWS) {
            emulatorIOSVOListFromLocalAndS3 = new HashSet<>();
        }
        else {
            emulatorIOSVOListFromLocalAndS3 = new HashSet<>(fetchIOSEmulatorsFromLocal());
        }
        emulatorIOSList.getItems().addAll(emulatorIOSVOListFromLocalAndS3);
    }

    private Set<EmulatorVO> fetchIOSEmulatorsFromLocal() {
        return SimulatorUtil.getDeviceList();
    }

    /**
     * Fetches EventHandler for Checkbox
     *
     * @return EventHandler
     */
    private EventHandler getEventHandlerForCheckBox() {
        // One handler serves every check box and recounts all Android rows on each click; with two
        // boxes ticked, unticking one leaves a count of 1 and install stays enabled, and unticking
        // the last gives 0 and disables it.
        return event -> {
            final long count = emulatorAndroidList.getItems()
                    .stream()
                    .filter(emulatorVO -> emulatorVO.getCheckBox() != null && emulatorVO.getCheckBox().isSelected())
                    .count();

            if (count > 0) {
                installEmulator.setDisable(false);
                initDownload = true;
            }
            else {
                installEmulator.setDisable(true);
                initDownload = false;
            }
            // Consuming the event stops it from reaching parent nodes.
            event.consume();
        };
    }

    /**
     * Fetches Android emulator List from S3 emulators.json
     *
     * @return the emulators fetched from S3, each with a check box and pending status
     */
    private Set<EmulatorVO> fetchEmulatorsFromS3() {
        final Set<EmulatorVO> emulatorVOListFromS3 = new HashSet<>();
        // Null when the host is unknown; the loop is then skipped and only entries from earlier
        // calls are returned.
        final List<EmulatorVO> emulatorVOListS3 = readJsonFileAndMapToEmulatorVO();
        final EventHandler handler = getEventHandlerForCheckBox();
        if (emulatorVOListS3 != null) {
            for (final EmulatorVO emulatorVO : emulatorVOListS3) {
                final CheckBox checkBox = new CheckBox();
                checkBox.setOnAction(handler);
                emulatorVO.setCheckBox(checkBox);
                // New remote entries start with an empty status cell.
                final ImageView imageView = new ImageView(pending);
                emulatorVO.setStatus(imageView);
                // Appended to the shared list, so the returned set also holds every entry from
                // earlier calls.
                updatedEmulatorVOListS3.add(emulatorVO);
            }
        }

        // CollectionUtils.addAll returns true only when the set changed, and the result is only
        // logged.
        if (null != updatedEmulatorVOListS3 && CollectionUtils.addAll(emulatorVOListFromS3, updatedEmulatorVOListS3)) {
            Alarm.info("Added List to Set");
        }
        return emulatorVOListFromS3;
    }

    public void initiateTableViewColumns() {
        // PropertyValueFactory resolves each name to a property or getter, so "displayName" reads
        // getDisplayName(); the Android table shows displayName while the iOS table shows
        // emulatorName.
        androidEmulatorName.setCellValueFactory(new PropertyValueFactory<>("displayName"));
        tick.setStyle("-fx-alignment: CENTER");
        // The tick column shows the CheckBox node itself, so rows without one show an empty cell.
        tick.setCellValueFactory(new PropertyValueFactory<>("checkBox"));
        androidApiVersion.setStyle("-fx-alignment: CENTER;");
        androidApiVersion.setCellValueFactory(new PropertyValueFactory<>("apiVersion"));
        androidResolution.setStyle("-fx-alignment: CENTER");
        androidResolution.setCellValueFactory(new PropertyValueFactory<>("resolution"));

        iosEmulatorName.setCellValueFactory(new PropertyValueFactory<>("emulatorName"));
        iosApiVersion.setCellValueFactory(new PropertyValueFactory<>("apiVersion"));
        iosResolution.setCellValueFactory(new PropertyValueFactory<>("resolution"));

        status.setStyle("-fx-alignment: CENTER");
        status.setEditable(true);
        status.setCellValueFactory(new PropertyValueFactory<>("status"));
        ramCapacity.setStyle("-fx-alignment: CENTER");
        ramCapacity.setCellValueFactory(new PropertyValueFactory<>("emulatorRam"));
    }

    /**
     * Fetches the selected emulator from the table view
     *
     * @param ignore - Mouse Click
     */
    @FXML
    private void getSelectedRowEmulatorItem(final MouseEvent ignore) {
        // Reads from whichever table the active tab index points at.
        if (selectedTabIndex == 0) {
            selectedEmulatorVO = emulatorAndroidList.getSelectionModel().getSelectedItem();
            if (null == selectedEmulatorVO) {
                // A null selection means the click landed on an empty area of the table.
                emulatorAndroidList.setMouseTransparent(false);
            }
            else {
                // A bound text property cannot be set, so each label is unbound before it is
                // cleared.
                copyMessage.textProperty().unbind();
                copyMessage.setText("");
                exceptionMessage.textProperty().unbind();
                exceptionMessage.setText("");
            }
        }
        else if (selectedTabIndex == 1) {
            selectedEmulatorVO = emulatorIOSList.getSelectionModel().getSelectedItem();
            if (null == emulatorIOSList.getSelectionModel()) {
                emulatorIOSList.setMouseTransparent(false);

                copyMessage.textProperty().unbind();
                copyMessage.setText("");
                exceptionMessage.textProperty().unbind();
                exceptionMessage.setText("");
            }
            else {
                copyMessage.textProperty().unbind();
                copyMessage.setText("");
                exceptionMessage.textProperty().unbind();
                exceptionMessage.setText("");
            }
        }

        // Resetting repairEnabled keeps a later plain removal from chaining into a reinstall.
        if (null != selectedEmulatorVO) {
            repairEnabled = false;
            Alarm.info("Emulator Name : " + selectedEmulatorVO.getEmulatorName());
            handleButtonEnableAndDisable(selectedEmulatorVO);
        }
        else {
            // With no row picked, drag detection is switched off for this click.
            ignore.setDragDetect(false);
        }
    }

    /**
     * Returns the selected Tab item in the Tab pane
     *
     * @param ignore - Mouse Click
     * @return selectedTabIndex
     */
    @FXML
    public int getSelectedTabAndShowHideButtons(final MouseEvent ignore) {
        //Resetting Copy Message Label and Failure label when user changes the tab in the UI
        selectedTabIndex = tabPaneIdSelectionModel.getSelectedIndex();
        // On the iOS tab the install, remove, repair and cancel buttons are hidden even while a
        // task runs.
        if (selectedTabIndex == 1) {
            installEmulator.setVisible(false);
            removeEmulator.setVisible(false);
            repairEmulator.setVisible(false);
            cancelInstallation.setVisible(false);

            copyMessage.textProperty().unbind();
            copyMessage.setText("");
            exceptionMessage.textProperty().unbind();
            exceptionMessage.setText("");
        }

        // Only while idle does a tab switch swap the saved selection model and reset button
        // states, so switching tabs mid-task leaves the locked state alone.
        if (progressBar.isDisabled()) {
            selectedTabIndex = tabPaneIdSelectionModel.getSelectedIndex();
            Alarm.info("Selected Tab ID : " + selectedTabIndex);

            if (selectedTabIndex == 0) {
                defaultSelectionModel = emulatorAndroidList.getSelectionModel();
                // Assigns the table its current model again; defaultSelectionModel now holds it
                // for enableTableViewSelection.
                emulatorAndroidList.setSelectionModel(defaultSelectionModel);
                installEmulator.setVisible(true);
                removeEmulator.setVisible(true);
                repairEmulator.setVisible(true);
                startEmulator.setDisable(true);
                cancelInstallation.setVisible(true);
                cancelInstallation.setDisable(true);
            }
            else if (selectedTabIndex == 1) {
                defaultSelectionModel = emulatorIOSList.getSelectionModel();
                emulatorIOSList.setSelectionModel(defaultSelectionModel);
                installEmulator.setVisible(false);
                removeEmulator.setVisible(false);
                repairEmulator.setVisible(false);
                // On the iOS tab start is enabled without a selection; startEmulator shows an
                // alert if nothing is picked.
                startEmulator.setDisable(false);
                cancelInstallation.setVisible(false);
                cancelInstallation.setDisable(false);
            }
        }
        return selectedTabIndex;
    }

    /**
     * Handles the enabling and disabling of the buttons on the UI
     *
     * @param selectedEmulatorVO the emulator selected in the table
     */
    private void handleButtonEnableAndDisable(final EmulatorVO selectedEmulatorVO) {


        // Reads the JSON file, keeps the records with the selected emulator's name, then takes the
        // one that also matches its API version; null means the emulator is not recorded as
        // installed.
        final EmulatorVO emulatorVO = FileRepository.findOneByProperty(FileRepository.findAllByProperty(FileRepository.findAll(EmulatorVO.class, EMULATOR_JSON_FILE_PATH, EMULATOR_JSON_OBJECT_NAME), emulator -> selectedEmulatorVO.getEmulatorName()
                .equals(emulator.getEmulatorName())), emulator -> selectedEmulatorVO.getApiVersion().equals(emulator.getApiVersion()));

        if (null != emulatorVO) {
            // The stored flags drive the buttons, and start is enabled exactly when install is
            // disabled, meaning the emulator is installed.
            installEmulator.setDisable(emulatorVO.isInstallBtnDisabled());
            startEmulator.setDisable(!emulatorVO.isInstallBtnDisabled());
            repairEmulator.setDisable(emulatorVO.isRepairBtnDisabled());
            removeEmulator.setDisable(emulatorVO.isRemoveBtnDisabled());
        }
        else {
            // Unrecorded rows trigger a fresh remote fetch on each click; a match by name alone
            // offers install only.
            final Set<EmulatorVO> fetchedEmulatorsFromS3 = fetchEmulatorsFromS3();
            if (!fetchedEmulatorsFromS3.isEmpty()) {
                for (final EmulatorVO emulatorS3VO : fetchedEmulatorsFromS3) {
                    if (emulatorS3VO.getEmulatorName().equals(selectedEmulatorVO.getEmulatorName())) {
                        installEmulator.setDisable(false);
                        startEmulator.setDisable(true);
                        repairEmulator.setDisable(true);
                        removeEmulator.setDisable(true);
                    }
                }
            }

        }
    }

    /**
     * Records whether more than one emulator is queued for installation
     */
    @FXML
    public void installMouseEntered(final MouseEvent ignore) {
        // The stack still holds whatever an earlier run left queued, so two leftover entries make
        // this true.
        isBulkInstall = emulatorVOStack.size() > 1;
    }

    /**
     * Replaces the emulator shown at the given row of the table
     *
     * @param row   row to replace
     * @param col   unused
     * @param t     emulator to show
     * @param table table to update
     */
    private static void changeValueAt(final int row, final int col, final EmulatorVO t, final TableView<EmulatorVO> table) {
        // Replacing the list item makes the table redraw that row even when the same object is put
        // back with a new status; a row outside the list throws.
        table.getItems().set(row, t);
    }

    /**
     * Cancel the installation of the emulators
     */
    @FXML
    private void cancelInstallation() {
        // Only a running task is cancelled; that fires the CANCELLED filter below, and emulators
        // still queued are not started.
        if (null != avdExtractTask && avdExtractTask.isRunning()) {
            avdExtractTask.cancel();
        }
    }

    /**
     * Locks the table and every action except cancel while an extract runs.
     */
    private void changeToInstallMode() {
        emulatorAndroidList.setDisable(true);
        startEmulator.setDisable(true);
        removeEmulator.setDisable(true);
        repairEmulator.setDisable(true);
        installEmulator.setDisable(true);
        cancelInstallation.setDisable(false);
    }

    /**
     * Re-enables every button whatever row is selected, and clears initDownload.
     */
    private void removeInstallMode() {
        emulatorAndroidList.setDisable(false);
        startEmulator.setDisable(false);
        removeEmulator.setDisable(false);
        repairEmulator.setDisable(false);
        installEmulator.setDisable(false);
        cancelInstallation.setDisable(true);

        initDownload = false;
    }

    /**
     * Installs selected emulators from the emulator list
     */
    @FXML
    private void installEmulator() {
        // Only entries in the remote list can be queued, so only remote rows with a ticked box are
        // installed.
        final List<EmulatorVO> s3EmulatorVOS = updatedEmulatorVOListS3;
        emulatorVOStack.clear();
        for (final EmulatorVO s3EmulatorVO : s3EmulatorVOS) {
            if (s3EmulatorVO.getCheckBox() != null && s3EmulatorVO.getCheckBox().isSelected()) {
                emulatorVOStack.push(s3EmulatorVO);
            }
        }

        if (!emulatorVOStack.empty()) {
            final EmulatorVO selectedEmulatorVO = emulatorVOStack.pop();
            installEmulators(selectedEmulatorVO);
        }
        else {
            // Reached when no box is ticked.
            showErrorAlertDialog("Please select an emulator to download.");
        }
    }

    public void installEmulators(final EmulatorVO selectedEmulatorVO) {
        changeToInstallMode();
        copyMessage.textProperty().unbind();
        copyMessage.setText("");
        Alarm.info("Emulator : " + selectedEmulatorVO.getEmulatorName() + " Extracting...");

        // The row is found by emulator name alone, first match; getAsInt throws
        // NoSuchElementException if the name is not in the table.
        currentRow = IntStream.range(0, emulatorAndroidList.getItems().size())
                .filter(i -> selectedEmulatorVO.getEmulatorName().equals(emulatorAndroidList.getItems().get(i).getEmulatorName()))
                .findFirst()
                .getAsInt();

        final ImageView imageView = new ImageView(downloading);
        selectedEmulatorVO.setStatus(imageView);
        // The column argument is ignored by changeValueAt.
        changeValueAt(currentRow, 3, selectedEmulatorVO, emulatorAndroidList);

        progressBar.setDisable(false);

        progressBar.progressProperty().unbind();

        copyMessage.textProperty().unbind();
        exceptionMessage.textProperty().unbind();
        // Setting progress works only because the property was unbound just above.
        progressBar.setProgress(0.00);

        // A fresh task per emulator; the field is overwritten, so older tasks are no longer
        // reachable from here.
        avdExtractTask = new AVDExtractTask(selectedEmulatorVO, selectedEmulatorVO.getEmulatorName());

        progressBar.progressProperty().unbind();
        progressBar.progressProperty().bind(avdExtractTask.progressProperty());

        // The label follows the task's message until a handler unbinds it.
        copyMessage.textProperty().bind(avdExtractTask.messageProperty());

        // Task state events are delivered on the JavaFX application thread, so these handlers may
        // touch the UI directly.
        avdExtractTask.addEventHandler(WorkerStateEvent.WORKER_STATE_SUCCEEDED, (final WorkerStateEvent event) -> {
            repairEnabled = false;
            enableTableViewSelection();
            setDisableTabFalse();

            copyMessage.textProperty().unbind();
            copyMessage.setText("Successfully Installed " + selectedEmulatorVO.getEmulatorName() + " AVD");
            exceptionMessage.setText("");
            final ImageView downloadImageView = new ImageView(downloadCompleted);
            selectedEmulatorVO.setStatus(downloadImageView);
            // Dropping the check box empties the tick cell and keeps the row from being queued
            // again.
            selectedEmulatorVO.setCheckBox(null);

            changeValueAt(currentRow, 3, selectedEmulatorVO, emulatorAndroidList);

            // Looks for an existing local record with the same name and API version.
            final EmulatorVO emulator
                    = FileRepository.findOneByProperty(FileRepository.findAllByProperty(FileRepository.findAll(EmulatorVO.class, EMULATOR_JSON_FILE_PATH, EMULATOR_JSON_OBJECT_NAME), emulatorVO -> selectedEmulatorVO.getEmulatorName().equals(emulatorVO.getEmulatorName())), emulatorVO -> selectedEmulatorVO.getApiVersion().equals(emulatorVO.getApiVersion()));

            // Only a new record is saved, with install disabled and remove and repair enabled; an
            // existing record keeps its stored flags.
            if (null == emulator) {
                //Disable Install Button
                selectedEmulatorVO.setInstallBtnDisabled(true);
                //Enable Remove Button
                selectedEmulatorVO.setRemoveBtnDisabled(false);
                //Enable Repair Button
                selectedEmulatorVO.setRepairBtnDisabled(false);

                FileRepository.saveOrUpdate(selectedEmulatorVO, EmulatorVO.class, EMULATOR_JSON_FILE_PATH, EMULATOR_JSON_OBJECT_NAME);
                installEmulator.setDisable(selectedEmulatorVO.isInstallBtnDisabled());
                repairEmulator.setDisable(selectedEmulatorVO.isRepairBtnDisabled());
                removeEmulator.setDisable(selectedEmulatorVO.isRemoveBtnDisabled());
            }

            tabPaneId.setDisable(false);
            isRepairEmulator = false;
            Alarm.info("end installEmulator method");
            Alarm.info("Is Repair Emulator : " + isRepairEmulator);
            progressBar.setDisable(true);
            emulatorAndroidList.setMouseTransparent(false);

            // The next queued emulator starts only after the previous one succeeds. The FAILED and
            // CANCELLED handlers do not pop or clear the stack, so anything still queued stays
            // there until the next click on Install clears it.
            if (!emulatorVOStack.empty()) {
                installEmulators(emulatorVOStack.pop());
            }
            else {

                removeInstallMode();
            }
        });

        // Event filters run before handlers for the same event; on failure both temporary folders
        // under the user home are deleted first.
        avdExtractTask.addEventFilter(WorkerStateEvent.WORKER_STATE_FAILED, (final WorkerStateEvent event) -> {
            final String userLocalAVDFolderLocation = HomeUtility.getUserHomeFolderLocation();
            final File tempDownloadFolderLocation = new File(userLocalAVDFolderLocation + File.separator + Constants.ANDROID_TEMP_DOWNLOAD_PATH);

            if (tempDownloadFolderLocation.exists()) {
                FileUtilities.deleteDirectoryAndAllFiles(tempDownloadFolderLocation);
            }

            final File tempFolderLocation = new File(userLocalAVDFolderLocation + File.separator + Constants.ANDROID_TEMP_PATH);

            if (tempFolderLocation.exists()) {
                FileUtilities.deleteDirectoryAndAllFiles(tempFolderLocation);
            }

            repairEnabled = false;
            enableTableViewSelection();
            setDisableTabFalse();

            Alarm.info(selectedEmulatorVO.getEmulatorName() + " Extraction is unsuccessful");

            // KryptonException shows its message in the label and a dialog; other Exceptions are
            // handled below, and Errors reach neither branch.
            if (avdExtractTask.getException() instanceof KryptonException) {
                copyMessage.textProperty().unbind();
                copyMessage.setText("");
                copyMessage.setText(avdExtractTask.getException().getMessage());
                showErrorAlertDialog(avdExtractTask.getException().getMessage());
                initDownload = true;
            }
            else if (avdExtractTask.getException() instanceof Exception) {


                copyMessage.textProperty().unbind();
                copyMessage.setText("");

                // An SDK client failure shows a fixed connection message without a dialog; any
                // other exception shows its own message in both labels and a dialog.
                if (avdExtractTask.getException() instanceof SdkClientException) {
                    copyMessage.setText("Connection Issue with AWS");
                    exceptionMessage.setText("Connection Issue with AWS");
                    exceptionMessage.textProperty().unbind();
                }
                else {
                    copyMessage.setText(avdExtractTask.getException().getMessage());
                    showErrorAlertDialog(avdExtractTask.getException().getMessage());
                    exceptionMessage.setText(avdExtractTask.getException().getMessage());
                    exceptionMessage.textProperty().unbind();
                }
                initDownload = true;
            }
            progressBar.progressProperty().unbind();
            progressBar.setProgress(0.00);
            Alarm.info(avdExtractTask.getException().getMessage());
            Alarm.error(avdExtractTask.getException().getMessage(), avdExtractTask.getException());
            tabPaneId.setDisable(false);
            isRepairEmulator = false;

            progressBar.setDisable(true);
            // Re-enables every button and the table for the next attempt.
            removeInstallMode();

            // The row returns to an empty status but keeps its ticked check box, so the next
            // Install click queues it again.
            final ImageView pendingImageView = new ImageView(pending);
            selectedEmulatorVO.setStatus(pendingImageView);
            changeValueAt(currentRow, 3, selectedEmulatorVO, emulatorAndroidList);
        });

        // Cancellation deletes only the temporary download folder, not the temporary extract
        // folder that failure also removes.
        avdExtractTask.addEventFilter(WorkerStateEvent.WORKER_STATE_CANCELLED, (final WorkerStateEvent event) -> {
            copyMessage.textProperty().unbind();
            copyMessage.setText("Cancelled");
            progressBar.progressProperty().unbind();
            progressBar.setProgress(0.00);
            enableTableViewSelection();
            setDisableTabFalse();
            if (avdExtractTask.isCancelled()) {
                final String userLocalAVDFolderLocation = HomeUtility.getUserHomeFolderLocation();
                final File tempDownloadFolderLocation = new File(userLocalAVDFolderLocation + File.separator + Constants.ANDROID_TEMP_DOWNLOAD_PATH);
                if (tempDownloadFolderLocation.exists()) {
                    FileUtilities.deleteDirectoryAndAllFiles(tempDownloadFolderLocation);
                }
            }
            // initDownload is set here, but removeInstallMode on the next line clears it again.
            initDownload = true;
            removeInstallMode();
            final ImageView pendingimageView = new ImageView(pending);
            selectedEmulatorVO.setStatus(pendingimageView);
            // Unticking the box keeps a later Install click from requeuing this emulator.
            selectedEmulatorVO.getCheckBox().setSelected(false);
            changeValueAt(currentRow, 3, selectedEmulatorVO, emulatorAndroidList);
        });
        // The task runs on a new plain thread; its progress and message reach the bound controls
        // through the task's properties.
        new Thread(avdExtractTask).start();
    }

    /**
     * Starts the selected Android/Windows emulator
     * Starts the selected iOS/Mac Simulator
     */
    @FXML
    private void startEmulator() {
        if (selectedEmulatorVO != null) {
            // Any Unix-like OS can start from either tab; elsewhere only the Android tab can start
            // anything.
            if (SystemUtils.IS_OS_UNIX) {
                if (selectedTabIndex == 0) {
                    startAndroidEmulator();
                }
                else if (selectedTabIndex == 1) {
                    startIOSEmulator();
                }
            }
            else {
                if (selectedTabIndex == 0) {
                    startAndroidEmulator();
                }
            }
        }
        else {
            // Shown when no row has been clicked yet.
            final Alert alert = new Alert(Alert.AlertType.ERROR);
            alert.setTitle("Error!!!");
            alert.setHeaderText(null); // Do not want this there.
            alert.setContentText("Please select an Emulator or Simulator");
            alert.showAndWait();
        }
    }

    private void startAndroidEmulator() {
        // The emulator must appear by name in EmulatorUtil's current list before it is started.
        if (EmulatorUtil.getEmulatorList().contains(selectedEmulatorVO.getEmulatorName())) {
            Alarm.info("Starting emulator - [" + selectedEmulatorVO.getEmulatorName() + "]");
            EmulatorUtil.startEmulator(selectedEmulatorVO.getEmulatorName());
        }
        else {
            final Alert alert = new Alert(Alert.AlertType.ERROR);
            alert.setTitle("Error!!!");
            alert.setHeaderText(null); // Do not want this there.
            alert.setContentText("No emulator found for name - [" + selectedEmulatorVO.getEmulatorName() + "]");
            alert.showAndWait();
        }
    }

    private void startIOSEmulator() {
        // Membership uses EmulatorVO equality against a freshly listed device set, and the
        // simulator is started by both name and udid.
        if (SimulatorUtil.getDeviceList().contains(selectedEmulatorVO)) {
            Alarm.info("Starting simulator - [" + selectedEmulatorVO.getEmulatorName() + "]");
            SimulatorUtil.startSimulator(selectedEmulatorVO.getEmulatorName(), selectedEmulatorVO.getUdid());
        }
        else {
            final Alert alert = new Alert(Alert.AlertType.ERROR);
            alert.setTitle("Error!!!");
            alert.setHeaderText(null); // Do not want this there.
            alert.setContentText("No simulator found for name - [" + selectedEmulatorVO.getEmulatorName() + "]");
            alert.showAndWait();
        }
    }

    /**
     * Blocks in showAndWait until the user closes the dialog, and is also called from task
     * handlers.
     */
    private static void showErrorAlertDialog(final String alertMessage) {
        final Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setTitle("Error!!!");
        alert.setHeaderText(null); // Do not want this there.
        alert.setContentText(alertMessage);
        alert.showAndWait();
    }

    private int getCurrentRowNumber(final EmulatorVO emulatorVO) {
        // Same first-match name lookup as in installEmulators; throws NoSuchElementException when
        // the name is missing.
        return IntStream.range(0, emulatorAndroidList.getItems().size())
                .filter(i -> emulatorVO.getEmulatorName().equals(emulatorAndroidList.getItems().get(i).getEmulatorName()))
                .findFirst()
                .getAsInt();
    }

    /**
     * Restores the saved model on the active tab's table.
     */
    private void enableTableViewSelection() {
        if (selectedTabIndex == 0) {
            emulatorAndroidList.setSelectionModel(defaultSelectionModel);
        }
        else if (selectedTabIndex == 1) {
            emulatorIOSList.setSelectionModel(defaultSelectionModel);
        }
    }

    /**
     * The raw DisableTableViewSelectionModel causes the unchecked warning suppressed here.
     */
    @SuppressWarnings("unchecked")
    private void disableTableViewSelection() {
        if (selectedTabIndex == 0) {
            // Swapping the model blocks new selections on this table until
            // enableTableViewSelection restores it.
            emulatorAndroidList.setSelectionModel(new DisableTableViewSelectionModel(emulatorAndroidList));
        }
        else if (selectedTabIndex == 1) {
            emulatorIOSList.setSelectionModel(new DisableTableViewSelectionModel(emulatorIOSList));
        }
    }

    private void checkIfEmulatorSelected() {
        // The exception stops the calling repair or remove handler after the dialog has been
        // shown.
        if (null == selectedEmulatorVO) {
            exceptionMessage.textProperty().unbind();
            exceptionMessage.setText("Please select an Emulator");
            showErrorAlertDialog("No Emulator Selected. Please select an Emulator");
            throw new NoEmulatorSelectedException("No Emulator Selected. Please select an Emulator");
        }
    }

    /**
     * Locks the other tab; on Windows the iOS tab is left untouched because it is already
     * disabled.
     */
    private void setDisableTabTrue() {
        if (selectedTabIndex == 0) {
            if (isIosTabEnabledInWindows) {
                iosTab.setDisable(true);
            }

        }
        else if (selectedTabIndex == 1) {
            androidTab.setDisable(true);
        }
    }

    /**
     * Reverse of setDisableTabTrue, applied to the same tab.
     */
    private void setDisableTabFalse() {
        if (selectedTabIndex == 0) {
            if (isIosTabEnabledInWindows) {
                iosTab.setDisable(false);
            }
        }
        else if (selectedTabIndex == 1) {
            androidTab.setDisable(false);
        }
    }

    /**
     * Enables IOS Tab Pane - Mac
     * Disables IOS Tab Pane - Windows
     *
     * @return false on Windows, true otherwise
     */
    private boolean isEnableIOSTabOnWindows() {
        boolean iosTabEnabled = true;
        if (SystemUtils.IS_OS_WINDOWS) {
            iosTab.setDisable(true);
            iosTabEnabled = false;
        }
        return iosTabEnabled;
    }

    /**
     * Repairs the emulator by removing the emulator and extracting again from AWS
     */
    @FXML
    private void repairEmulator() {
        // The flag is set before the selection check, so a failed check leaves repairEnabled true
        // until the next row click.
        repairEnabled = true;
        checkIfEmulatorSelected();
        Alarm.info("Emulator : " + selectedEmulatorVO.getEmulatorName() + " Removing and Extracting Again...");
        // removeEmulator then runs the removal, and its success handler calls installEmulators
        // because repairEnabled is true.
        isRepairEmulator = true;
        removeEmulator();
    }

    /**
     * Removes the emulator from the Avd folder on your system
     */
    @FXML
    private void removeEmulator() {
        cancelInstallation.setDisable(true);
        // The other tab is locked before the selection check below.
        setDisableTabTrue();
        copyMessage.textProperty().unbind();
        copyMessage.setText("");
        checkIfEmulatorSelected();
        Alarm.info("Emulator : " + selectedEmulatorVO.getEmulatorName() + " Removing...");
        // Blocks selection changes on the active table while files are deleted.
        disableTableViewSelection();
        // Captured so the handlers keep working on the emulator chosen at click time even if
        // selectedEmulatorVO changes.
        final EmulatorVO emulatorVO = selectedEmulatorVO;
        // Both targets are found by emulator name plus suffix, so an emulator named X looks for
        // X.avd and X.ini.
        final File directoryToRemove = FileUtilities.listFolders(selectedEmulatorVO.getEmulatorName() + ".avd");
        final File fileToRemove = FileUtilities.listFiles(selectedEmulatorVO.getEmulatorName() + ".ini");

        progressBar.setDisable(false);

        progressBar.progressProperty().unbind();
        copyMessage.textProperty().unbind();
        progressBar.setProgress(0.00);
        avdRemovalTask = new AVDRemovalTask(directoryToRemove, fileToRemove);

        progressBar.progressProperty().unbind();
        progressBar.progressProperty().bind(avdRemovalTask.progressProperty());
        // The label is left unbound here; the success handler binds it to the removal task only in
        // some branches.
        copyMessage.textProperty().unbind();

        avdRemovalTask.addEventHandler(WorkerStateEvent.WORKER_STATE_SUCCEEDED, (final WorkerStateEvent event) -> {
            // During a repair the table stays locked because a reinstall follows.
            if (!repairEnabled) {
                enableTableViewSelection();
            }

            setDisableTabFalse();
            Alarm.info("Successfully Removed the Emulator");
            copyMessage.textProperty().unbind();
            copyMessage.setText("Successfully Removed the Emulator");

            // Looks up the local record by the captured emulator's name and API version.
            final EmulatorVO emulator = FileRepository.findOneByProperty(FileRepository.findAllByProperty(FileRepository.findAll(EmulatorVO.class, EMULATOR_JSON_FILE_PATH, EMULATOR_JSON_OBJECT_NAME), tempEmulator -> emulatorVO.getEmulatorName()
                    .equals(tempEmulator.getEmulatorName())), tempEmulator -> emulatorVO.getApiVersion().equals(tempEmulator.getApiVersion()));

            if (null != emulator) {
                // During a repair the label follows the removal task's message.
                if (isRepairEmulator) {
                    emulator.setInstallBtnDisabled(true);
                    copyMessage.textProperty().unbind();
                    copyMessage.setText("");
                    copyMessage.textProperty().bind(avdRemovalTask.messageProperty());
                }

                //Enable Install Button
                emulator.setInstallBtnDisabled(false);
                //Disable Remove Button
                emulator.setRemoveBtnDisabled(true);
                //Disable Repair Button
                emulator.setRepairBtnDisabled(true);

                final ImageView downloadImageView = new ImageView(pending);
                emulator.setStatus(downloadImageView);

                final CheckBox checkBox = new CheckBox();
                checkBox.setOnAction(getEventHandlerForCheckBox());
                emulator.setCheckBox(checkBox);

                // The row is located by the captured emulator's name. The replaced entry
                // gets a fresh check box and blank status, so it can be queued again.
                changeValueAt(getCurrentRowNumber(emulatorVO), 3, emulator, emulatorAndroidList);

                // The record is removed from the JSON file, and the remote list swaps the captured
                // entry for the rebuilt one so installEmulator can read its fresh check box;
                // removal from the list uses EmulatorVO equality.
                FileRepository.remove(emulator, EmulatorVO.class, EMULATOR_JSON_FILE_PATH, EMULATOR_JSON_OBJECT_NAME);
                updatedEmulatorVOListS3.remove(emulatorVO);
                updatedEmulatorVOListS3.add(emulator);
                installEmulator.setDisable(emulator.isInstallBtnDisabled());
                repairEmulator.setDisable(emulator.isRepairBtnDisabled());
                removeEmulator.setDisable(emulator.isRemoveBtnDisabled());

                startEmulator.setDisable(true);
            }
            else {
                // With no local record only the label is bound and the buttons are not changed.
                copyMessage.textProperty().unbind();
                copyMessage.textProperty().bind(avdRemovalTask.messageProperty());
            }
            // During a repair the tab pane is left as it is for the reinstall that follows.
            if (!isRepairEmulator) {
                tabPaneId.setDisable(false);
            }

            progressBar.setDisable(true);
            cancelInstallation.setDisable(true);
            // A repair goes straight into extracting the rebuilt record; installEmulators also
            // calls changeToInstallMode itself.
            if (repairEnabled) {
                changeToInstallMode();
                installEmulators(emulator);
            }
        });

        avdRemovalTask.addEventHandler(WorkerStateEvent.WORKER_STATE_FAILED, (final WorkerStateEvent event) -> {
            // A failed repair keeps the table locked, unless the folder or ini file was not found,
            // in which case selection is restored below.
            if (!isRepairEmulator) {
                enableTableViewSelection();
            }
            progressBar.setDisable(true);
            setDisableTabFalse();

            // The missing-folder-or-ini case re-enables the progress bar at zero and shows the
            // message in a label and a dialog.
            if (avdRemovalTask.getException() instanceof AVDDirectoryOrIniFileNotFoundException) {
                enableTableViewSelection();
                progressBar.setDisable(false);

                progressBar.progressProperty().unbind();
                progressBar.setProgress(0.00);
                copyMessage.textProperty().unbind();
                copyMessage.setText("");
                copyMessage.setText(avdRemovalTask.getException().getMessage());
                showErrorAlertDialog(avdRemovalTask.getException().getMessage());
            }

            Alarm.info(emulatorVO.getEmulatorName() + " Remove is unsuccessful");
            exceptionMessage.textProperty().unbind();
            exceptionMessage.setText("Error occurred while deleting directories");
            tabPaneId.setDisable(false);

            // Cancel is enabled after a failed removal, though it only affects a running extract
            // task.
            cancelInstallation.setDisable(false);
        });
        new Thread(avdRemovalTask).start();
    }

    /**
     * Checks whether the running tasks have finished so the app may close
     *
     * @return true if no extract or removal task is still in progress
     */
    boolean setCloseOnRequest() {
        // An unfinished extract task returns false; otherwise removal state is then consulted.
        // For example, a SUCCEEDED extract with a RUNNING removal returns false. For removal,
        // CANCELLED does not count as finished, while a null state does.
        Worker.State avdRemovalTaskState = null;
        // A task that was never created counts as finished, so with neither task the method
        // returns true.
        if (null != avdExtractTask) {
            final Worker.State avdExtractTaskState = avdExtractTask.getState();
            if (!(Worker.State.SUCCEEDED.equals(avdExtractTaskState) || Worker.State.FAILED.equals(avdExtractTaskState) || Worker.State.CANCELLED.equals(avdExtractTaskState))) {
                return false;
            }
        }
        if (null != avdRemovalTask) {
            avdRemovalTaskState = avdRemovalTask.getState();
            return null == avdRemovalTaskState || Worker.State.SUCCEEDED.equals(avdRemovalTaskState) || Worker.State.FAILED.equals(avdRemovalTaskState);
        }
        else {
            return true;
        }
    }
}
