/*
 * Runs a page-recording session as a Guava service with its own thread. startUp asks the user for
 * a source root in a Swing dialog and derives the package prefix from it. It then posts to a local
 * generation service until a call succeeds and launches Chrome. run polls the browser until no
 * window is left, and hands session data to the page once recording starts. The static fields
 * rootFilePath, packageName and sessionId are shared by all instances, and initialCall must set
 * sessionId before run copies it into storage.
 */
package com.normeria.testautomation.runtime.starter;

import com.google.common.util.concurrent.AbstractExecutionThreadService;
import com.google.common.util.concurrent.Uninterruptibles;
import com.normeria.krypton.framework.util.BeanUtil;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.core.util.GTAFConfig;
import com.normeria.testautomation.runtime.drivers.ChromeDriverProviderForBot;
import com.normeria.testautomation.runtime.main.PageBot;
import com.normeria.testautomation.runtime.pagebot.parsers.CustomElementHelper;
import com.normeria.testautomation.runtime.pagebot.parsers.CustomElementParser;
import com.normeria.testautomation.runtime.testng.exception.KryptonException;
import com.normeria.testautomation.runtime.testng.exception.RecorderTerminatedException;
import com.normeria.testautomation.runtime.util.PagebotUtil;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.collections4.CollectionUtils;
import org.json.simple.JSONObject;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.html5.SessionStorage;

public class RecorderStarter extends AbstractExecutionThreadService {

    /**
     * This system property overrides the configured page output location when building outputTo.
     */
    public static final String OUT_PATH_KEY = "output.path";

    /**
     * The %d placeholder is filled with the configured web server port.
     */
    public static final String INITIAL_REST_CALL_URL = "http://localhost:%d/pcg/start";

    /**
     * This session-storage key is read by isRecordStarted, which counts recording as started only
     * when its value is exactly "TRUE".
     */
    private static final String RECORDING = "RECORDING";
    private static final String STORAGE_KEY_CUSTOM_ELEMENT_METADATA = "CUSTOM_ELEMENT_METADATA";
    /**
     * Besides carrying the id, this key is a marker: once it is set, run stops writing the session
     * data again.
     */
    private static final String SESSION_ID = "SESSION_ID";
    /** Where the recorder extension posts /pcg/record and /pcg/stop (web.server.port). */
    private static final String PCG_URL = "PCG_URL";


    private String outputTo = null;
    private ChromeDriver driver = null;
    private SessionStorage storage = null;
    /**
     * This is the dialog's starting directory; startUp overwrites it with the user's choice, so
     * later instances open the dialog there.
     */
    private static Path rootFilePath = Toolbox.getHomeDirectoryPath().resolve("src");
    private static String packageName;
    /**
     * Each initialCall attempt overwrites this, so run stores the id sent by the last successful
     * attempt.
     */
    private static String sessionId = null;

    @Override
    protected void startUp() throws Exception {
        String selectedPath = showRootDirectoryDialog(rootFilePath);
        //if user clicks cancel on root directory selection dialog
        if (selectedPath == null)
            throw new RecorderTerminatedException("Recorder has been terminated by the user");

        //reinitializing rootFilePath with the selected value
        rootFilePath = Paths.get(selectedPath);
        //package for pages selected by user
        packageName = PagebotUtil.generatePackagePrefix(rootFilePath);
        //loading up custom elements
        CustomElementHelper.loadCustomElements();

        // The system property wins; otherwise the configured page output value is used.
        outputTo = System.getProperty(OUT_PATH_KEY, GTAFConfig.PAGE_OUTPUT.value());

        System.out.println("[RecorderStarter] Please wait...Recorder is preparing the environment. This will take some time");
        boolean success = false;
        //sending POST request to pcg service until the call completes without an exception
        while (!success) {
            try {
                initialCall();
                success = true;
            } catch (Exception e) {
                Alarm.debug("[RecorderStarter] error" + e.getMessage());
            }
            // The sleep also runs after the successful attempt, adding one second before the
            // browser starts.
            Uninterruptibles.sleepUninterruptibly(1000, TimeUnit.MILLISECONDS);
        }
        System.out.println("[RecorderStarter] Environment setup completed! Launching the browser..");
        // The cast assumes the provider returns a ChromeDriver, whose session storage run depends
        // on.
        driver = (ChromeDriver) new ChromeDriverProviderForBot().get();
        storage = driver.getSessionStorage();
    }

    /**
     * RESTFUL call to the page code generation service with a new session id.
     */
    private void initialCall() {
        //generating random session id
        sessionId = String.valueOf(Math.random());

        // packageName and rootFilePath must already be set by startUp's dialog step, or null
        // values are sent.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("packageName", packageName);
        jsonObject.put("outputTo", outputTo);
        jsonObject.put("rootFilePath", rootFilePath.toString());

        Client client = Client.create();

        WebResource webResource = client
                .resource(String.format(INITIAL_REST_CALL_URL, GTAFConfig.WEB_SERVER_PORT.intValue()));

        // The id goes in the SESSION header; any exception thrown here reaches startUp's retry
        // loop.
        ClientResponse response = webResource.type("application/json").header("SESSION", sessionId)
                .post(ClientResponse.class, jsonObject.toJSONString());
    }

    @Override
    protected void run() {
        // The loop ends when the user closes every browser window or the driver stops answering.
        while (hasOpenWindow()) {
            try {
                // On the first poll after the page sets RECORDING to "TRUE", SESSION_ID is still
                // null, so the data is written once; later polls skip it.
                if (isRecordStarted() && storage.getItem(SESSION_ID) == null) {
                    putCustomElementMetaDataToSessionStorage();
                    storage.setItem(PCG_URL, "http://localhost:" + GTAFConfig.WEB_SERVER_PORT.intValue());
                    // SESSION_ID is written last, so if an earlier setItem throws, the next poll
                    // retries the whole block.
                    storage.setItem(SESSION_ID, sessionId);
                }
            } catch (KryptonException kryptonException) { //KryptonExceptions (ex - RecorderTerminatedException) are passed on instead of being logged
                // Rethrowing ends run, and the service fails instead of polling on.
                throw kryptonException;
            } catch (Exception e) {
                Alarm.debug("[RecorderStarter] error" + e);
            }
            Uninterruptibles.sleepUninterruptibly(200, TimeUnit.MILLISECONDS);
        }

        // Called from the service's own thread, this lets shutDown run once run returns.
        stopAsync();
    }

    private void putCustomElementMetaDataToSessionStorage() {

        final CustomElementParser parser = new CustomElementParser();

        try {
            // A serialization error is only logged, and run still sets SESSION_ID afterwards, so
            // the metadata is not retried.
            final String customElementMetaData = BeanUtil.toJsonString(parser.getCustomeElementsForBot());
            storage.setItem(STORAGE_KEY_CUSTOM_ELEMENT_METADATA, customElementMetaData);
        } catch (IOException e) {
            Alarm.error("[putCustomElementMetaDataToSessionStorage] error", e);
        }
    }

    private boolean hasOpenWindow() {
        try {
            // Any driver exception counts as "no window", ending run's loop.
            return CollectionUtils.isNotEmpty(driver.getWindowHandles());
        } catch (Exception e) { // if here, there is no open window.
            return false;
        }
    }

    private boolean isRecordStarted() {
        try {
            String recording = (String) storage.getItem(RECORDING);
            // A missing item is null, so equals throws and the catch returns false; the match is
            // case-sensitive.
            if (!recording.equals("TRUE")) {
                return false; // if not RECORDING
            }
        } catch (Exception e) {  // if not STARTED, the item is null and equals fails
            return false;
        }
        return true; // if RECORDING
    }

    /**
     * This method displays the selection dialog for root directory.
     *
     * @param defaultRoot
     * @return Returns null if user clicks on "cancel", otherwise the entered directory.
     */
    private static String showRootDirectoryDialog(Path defaultRoot) {
        // The frame only owns the dialogs and is disposed at once.
        JFrame frame = new JFrame();
        String currentFolder = defaultRoot.toString();
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(Box.createVerticalStrut(15));

        JLabel lblRootDirectory = new JLabel("Root Directory :");
        panel.add(lblRootDirectory);

        JTextField rootDir = new JTextField();
        panel.add(rootDir);
        rootDir.setText(currentFolder);

        JButton browse = new JButton("...");
        panel.add(browse);
        browse.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser();

                // The chooser opens at whatever path is currently typed in the field.
                chooser.setCurrentDirectory(new File(rootDir.getText()));
                chooser.setDialogTitle("Select the source directory (optional)");
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                chooser.setAcceptAllFileFilterUsed(false);
                if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
                    String selected = chooser.getSelectedFile().getAbsolutePath();
                    rootDir.setText(selected);
                }
            }
        });
        int result = 0;
        frame.setVisible(true);
        frame.setLocationRelativeTo(null);
        frame.setAlwaysOnTop(true);
        frame.dispose();
        Boolean isOpen = true;
        // The body runs at most once, since every path either returns or clears isOpen.
        while (isOpen && result == 0) {
            result = JOptionPane.showConfirmDialog(frame, panel, "PageBot Recorder",
                    JOptionPane.OK_CANCEL_OPTION);
            // Showing the dialog made its owner displayable again, which would keep AWT (and the JVM) alive.
            frame.dispose();
            // Cancel or closing the dialog gives null; OK returns the field text as it stands,
            // even if empty.
            if (result != JOptionPane.OK_OPTION) {
                return null;
            } else {
                currentFolder = rootDir.getText();
            }
            isOpen = false;
        }
        return currentFolder;
    }

    @Override
    protected void shutDown() throws Exception {
        // Quitting the browser first, then stopping the shared web starter, ends the whole
        // recorder session.
        driver.quit();
        PageBot.webStarter.shutDown();
    }
}
