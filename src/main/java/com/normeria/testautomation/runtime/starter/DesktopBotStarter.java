/*
 * Captures the UI tree of a running Windows desktop application through an Appium driver and
 * writes a Java screen-object class for one chosen window by rendering a Velocity template. As a
 * Guava thread service it checks prerequisites and reads the output root in startUp, and then run
 * either drives the Swing flow or hands over to ScreenBotFxStarter, depending on the screenbot
 * system property. The Swing flow starts the Root driver, indexes the Window nodes of the page
 * source and asks the user to pick one. Generation needs a selected node: the class name comes
 * from its Name attribute, the package from the exe file of its ProcessId, and the elements from
 * its leaf descendants merged with those of an existing class. The selection, class name, package
 * name and element set live on the single instance and persist between calls, while the window
 * index NODES and NODES_NAMES is static.
 */
package com.normeria.testautomation.runtime.starter;

import com.google.common.base.Throwables;
import com.google.common.util.concurrent.AbstractExecutionThreadService;
import com.normeria.testautomation.runtime.core.TemplateEngine;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.core.util.FilePathUtils;
import com.normeria.testautomation.runtime.core.util.GTAFConfig;
import com.normeria.testautomation.runtime.core.util.StringUtils;
import com.normeria.testautomation.runtime.core.util.TerminalCommandExecutor;
import com.normeria.testautomation.runtime.desktop.DesktopTesting;
import com.normeria.testautomation.runtime.drivers.DesktopDriverFactory;
import com.normeria.testautomation.runtime.screenbot.DesktopScreenElement;
import com.normeria.testautomation.runtime.screenbot.DesktopScreenObject;
import com.normeria.testautomation.runtime.screenbot.ScreenBotFxStarter;
import com.normeria.testautomation.runtime.screenbot.ScreenClassReader;
import com.normeria.testautomation.runtime.testng.exception.KryptonException;
import com.normeria.testautomation.runtime.testng.exception.desktop.DesktopAppException;
import com.normeria.testautomation.runtime.testng.exception.desktop.DeveloperModeNotEnabledException;
import com.normeria.testautomation.runtime.testng.exception.desktop.Windows10RequiredException;

import io.appium.java_client.AppiumDriver;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.velocity.VelocityContext;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Node;
import org.jsoup.parser.Parser;

public class DesktopBotStarter extends AbstractExecutionThreadService {
    /**
     * Attribute that identifies a node across page-source fetches; extractScreenSource uses it to
     * find the selected node again in a fresh document.
     */
    private static final String NODE_SELECT_TAG = "RuntimeId";

    /**
     * Set only by startDriver and closed in shutDown; extractScreenSource reads its page source,
     * so startDriver must run first.
     */
    private AppiumDriver<?> driver;

    /**
     * Root directory of the generated sources, read in startUp; it is null before that, and
     * createDesktopPackageDir treats null as nothing to create.
     */
    private String outputTo = null;

    private String selectedAppName;
    /**
     * Path of the selected window's exe with every backslash doubled; retrieveAppPath resets it to
     * null on each call and fills it only on success.
     */
    private String exePath;

    /**
     * Cached class name: getClassName fills it from the selected node on first use and
     * updateClassName overrides it; selectNode does not reset it.
     */
    private String className;
    /*
    * Store all the elements in the HashSet variable
    * */
    private Set<DesktopScreenElement> elements = new HashSet<>();

    /*
    * To retrieve all the windows in a particular app we need to give the pct as "Root".
    * */
    private static final String ROOT_APP = "Root";

    /*
    * a map containing the nodes as values and runtimeid as key.
    * */
    public static final Map<String, Node> NODES = new HashMap<>();

    /*
     * a map containing the node names as keys and the node RuntimeId as values.
     * */
    public static final Map<String, String> NODES_NAMES = new HashMap<>();

    /**
     * System property that overrides the configured desktop output directory.
     */
    public static final String OUT_PATH_KEY = "output.path";
    public static final String MANNUAL_CODE_COMMENT_START = "Start of manually defined Fields - DO NOT DELETE OR MODIFY THIS COMMENTED LINES";
    public static final String MANNUAL_CODE_COMMENT_END = "End of manually defined Fields - DO NOT DELETE OR MODIFY THIS COMMENTED LINES";

    private static final String REGEX_EXE = ".exe";
    /**
     * A regex-escaped backslash, the separator of the Windows exe paths the process lookup
     * returns; "\\" in a pattern matches one backslash.
     */
    private static final String FILE_SEPARATOR = "\\\\";
    /**
     * Matches the last separator plus an exe name made of any characters but the separator, at the
     * very end of the input; e.g. "c:\\tools\\my-app.exe" matches "\my-app.exe".
     */
    private static final String REGEX_MATCH_OUTPUT_DIR = "(" + FILE_SEPARATOR + "[^" + FILE_SEPARATOR + "]*\\"+REGEX_EXE+")\\z";
    /**
     * System property read by run: "1" chooses the Swing flow, and any other value, or none,
     * chooses the JavaFX bot.
     */
    private static final String SYS_PROPERTY_SCREENBOT = "screenbot";

    private static final String JAVA_FILE_EXTENSION = ".java";

    private JComboBox comboBox;

    /**
     * Window node the generated class is built from; most generating methods require it and fail
     * through checkForSelectedNode when it is null.
     */
    private Node selectedNode;

    /**
     * Cached package, set by createScreenPackageName or setPackageName; once it is set,
     * getScreenPackageName returns it without looking at the exe again.
     */
    private String packageName;

    public static final List<String> MANNUAL_CODE_COMMENT_LINES = Arrays.asList(
            "// *************  Start of manually defined Fields - DO NOT DELETE OR MODIFY THIS COMMENTED LINES  *************",
            "// -------------------------------------------------------------------------------------------------------------",
            "// *************  End of manually defined Fields - DO NOT DELETE OR MODIFY THIS COMMENTED LINES  *************");

    /**
     * The only instance, since the constructor is private; all callers share its selection and
     * caches.
     */
    private static final DesktopBotStarter INSTANCE = new DesktopBotStarter();

    private DesktopBotStarter() {
    }


    public static DesktopBotStarter instance() {
        return INSTANCE;
    }

    @Override
    protected void run() throws Exception {
        // Defaults to "0", so without the property the JavaFX bot starts.
        String botType = System.getProperty(SYS_PROPERTY_SCREENBOT, "0");
        switch (botType) {
            case "1":
                // The Swing flow works on the whole desktop: null selects the Root driver, and the
                // window list is read before the picker opens.
                startDriver(null);
                extractScreenSource();
                showOptionPane();
                break;
            default:
                ScreenBotFxStarter.startBot();
                break;
        }
    }

    @Override
    protected void startUp() throws Exception {
        // Runs before super.startUp and before outputTo is read; a failed check only warns or
        // logs, so start-up continues, except that the developer-mode case blocks until the mode
        // is enabled.
        checkPrerequisites();
        super.startUp();
        // Taken from the output.path system property, falling back to GTAFConfig.DESKTOP_OUTPUT.
        outputTo = System.getProperty(OUT_PATH_KEY, GTAFConfig.DESKTOP_OUTPUT.value());
        System.getProperty(OUT_PATH_KEY, GTAFConfig.DESKTOP_OUTPUT.value());

    }

    /**
     * With no path, the current driver is kept only when its app capability is already Root;
     * otherwise the Root driver comes from the factory. With a path, the factory is always asked
     * for a driver for that app.
     */
    public void startDriver(String appPath) {

        if (appPath == null) {
            if ((this.driver == null) || (this.driver != null && (!ROOT_APP.equals(this.driver.getCapabilities().getCapability("app")))))
                this.driver = DesktopDriverFactory.getOrCreateDriverForRoot();
        }

        else
            this.driver = DesktopDriverFactory.getOrCreateDriverFor(appPath);
    }

    @Override
    protected void shutDown() throws Exception {
        super.shutDown();
        // Null unless startDriver was called.
        if (driver != null)
            driver.close();

    }

    private void checkPrerequisites() {
        try {
            DesktopTesting.Prerequisites.check();
        } catch (Windows10RequiredException windows_10_required) {
            showWarningMessage("Prerequisites Failed!", "Note: Windows 10 is required for desktop testing.");
        } catch (DeveloperModeNotEnabledException devModeIsDisabled) {
            showWarningMessage("Desktop Testing Setup Required!", "We're configuring desktop testing on your machine.\n  Please click 'yes' at the next dialog box. ");
            devModeIsDisabled.doRequestAndWaitUntilDeveloperModeIsEnabled();
        } catch (Throwable unknown) {
            // Any other failure is logged and start-up goes on.
            Alarm.out("Prerequisites Check Failed due to " + Throwables.getStackTraceAsString(unknown));
        }
    }

    private void showWarningMessage(String title, String body) {
        JOptionPane optionPane = new JOptionPane(body, JOptionPane.WARNING_MESSAGE);
        // createDialog returns a modal dialog, so setVisible below blocks the caller until the
        // user closes it.
        JDialog dialog = optionPane.createDialog(title);
        dialog.setAlwaysOnTop(true);
        dialog.setVisible(true);
    }

    public void extractScreenSource() {
        String pageSource = driver.getPageSource();
        // Parsed as XML, so tags and attribute names such as RuntimeId keep their case.
        Document document = Jsoup.parse(pageSource, "",  Parser.xmlParser());

        if (selectedNode != null) {
            // With a node already chosen, only that node is refreshed: it is looked up by its
            // RuntimeId in the new document, becoming null if no element matches, and NODES is
            // left unchanged.
            this.selectedNode = document.getElementsByAttributeValue(NODE_SELECT_TAG, selectedNode.attr(NODE_SELECT_TAG)).first();
            return;
        }

        boolean isWindowNotFound = true;
        // create a map of the window nodes of the driver.
        for (Node node : document.getElementsByTag("Window")) {
            String name = node.attr("RuntimeId");
            // Windows without a RuntimeId are skipped. Entries are added to the static maps but
            // never removed here, so windows from earlier captures stay listed, and a repeated
            // RuntimeId or Name keeps the last node seen.
            if (name != null && !name.trim().isEmpty()) {
                NODES.put(name, node);
                NODES_NAMES.put(node.attr("Name"), name);
            }
        }
    }
    /*
     * Display the pop up to chose the window which we require to create the page object.
     * */
    private void showOptionPane() {
        // The frame is not modal, so this method returns at once, and generation happens later on
        // the Swing event thread when Create is clicked.
        JFrame frame = new JFrame("Please select the Window!");
        final JPanel jPanel = new JPanel();
        frame.add(jPanel);
        frame.setMinimumSize(new Dimension(550, 150));
        frame.setAlwaysOnTop(true);
        JLabel jLabel = new JLabel("Available Window Sceens");
        jPanel.add(jLabel);
        // The combo lists RuntimeId keys, not window names.
        final JComboBox comboBox = new JComboBox(NODES.keySet().toArray());
        comboBox.setToolTipText("Please select the application window, which you need to create Screen Object!");
        comboBox.setVisible(true);
        comboBox.setMaximumSize(new Dimension(100, 40));
        jPanel.add(comboBox);
        jPanel.setAutoscrolls(true);

        JButton jButton = new JButton("Create");
        jButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                frame.dispose();
                // The chosen RuntimeId is mapped back to its node; unlike selectNode, this does
                // not clear the element set.
                selectedNode = NODES.get(comboBox.getSelectedItem().toString());
                createPageObject();
            }
        });
        jPanel.add(jButton);

        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setLocationRelativeTo(null);

        frame.pack();
        frame.setVisible(true);

    }

    /*
     * To retrieve the .exe file path.
     * */
    public String retrieveAppPath() {
        this.exePath = null;
        String PID = null;
        try {
            // A missing selection throws KryptonException, which the last catch logs; the method
            // then returns null.
            checkForSelectedNode();

            PID= selectedNode.attr("ProcessId");
            int pid = -1;
            try {
                // A ProcessId that is empty or not a number becomes a DesktopAppException.
                pid = Integer.parseInt(PID);
            } catch (NumberFormatException invalidPID){
                throw new DesktopAppException("Invalid process ID for the desktop application!", invalidPID);
            }

            String path = TerminalCommandExecutor.getExecutabePathForPID(pid);
            // The first argument is a pattern matching one backslash and the replacement writes
            // two, so C:\apps\Tool.exe becomes C:\\apps\\Tool.exe.
            this.exePath = path.replaceAll(FILE_SEPARATOR, FILE_SEPARATOR + FILE_SEPARATOR);

        } catch (IOException e) {
            // This rethrow leaves the method; the next catch clause does not handle it.
            throw new KryptonException(String.format("Unable to retrieve the executor path for the PID %s", PID), e);
        } catch (KryptonException nodeNotSelected){
            System.err.println("Please check for the selected application!");
            Alarm.error("Please check for the selected application!", nodeNotSelected);
        }

        if(this.exePath == null) {
        }
        return exePath;
    }

    /*
    * This method returns the screen package name, building it from the application exe file location if none is set.
     */
    public String getScreenPackageName(){
        // create the default dir if it not created already , if created it do nothing
        createDesktopPackageDir(outputTo);
        // if a package name has already been set it is returned first
        if(packageName != null){
            return packageName;
        }
        return createScreenPackageName();

    }

    /*
    * This method retrive the exe path of the selected app name and extract the screen page package from it.
    * */
    public String createScreenPackageName(){
        // Recomputes exePath, which must be non-null for the matcher below, so a node has to be
        // selected.
        retrieveAppPath();
        Pattern pathPattern = Pattern.compile(REGEX_MATCH_OUTPUT_DIR);
        // Matching runs on a lowercased copy, so .EXE also matches, while substring cuts the
        // original. For C:\\apps\\Tool.exe the match is \Tool.exe: start+1 drops the backslash and
        // end-4 drops .exe, leaving Tool, which then becomes tool.
        Matcher mat = pathPattern.matcher(exePath.toLowerCase());

        // Stays empty when the path does not end in a backslash followed by an exe name.
        String dirPath = "";
        if(mat.find()) {
            // exe file name without the leading separator and the extension
            dirPath = exePath.substring(mat.start() + 1, mat.end() - REGEX_EXE.length());
        }
        dirPath = dirPath.toLowerCase();
        System.out.println(dirPath);
        // Cached in packageName, so later getScreenPackageName calls reuse this result.
        packageName = StringUtils.convertToVariableName(dirPath) + ".screens";
        return packageName;
    }

    /**
     * Builds the template context and renders the class to the output path of the package and
     * class. Any existing file there is replaced after its manual section, its elements and its
     * image-location annotation are carried over. The elements accumulate in the elements field
     * until selectNode clears it.
     */
    public void createPageObject(){
        checkForSelectedNode();
        String exePath = retrieveAppPath();
        VelocityContext context = new VelocityContext();
        String className = getClassName();
        // Called before createJavaFilePath so the package is cached; createJavaFilePath asks for
        // it again and gets the same value.
        String dirPath = getScreenPackageName();
        createDesktopPackageDir(outputTo);
        String javaFilePath = FilePathUtils.pathOf(createJavaFilePath(className)).toString();
        /*
         * Check whether the Screen Object java file is already available, if so extract the manual code and append it
         * into newly generated file.
         */

        if(Files.exists(FilePathUtils.pathOf(javaFilePath))){
            // The manual code must be read before the template overwrites the file.
            context.put("manual", ScreenClassReader.extractManualCode(javaFilePath));
            DesktopScreenObject scrObject = ScreenClassReader.extractScreenClassWithOutMannualCode(javaFilePath);
            // Elements of the existing class join the set first, so when a captured element is
            // equal to one of them, the set's entry is kept.
            for (DesktopScreenElement element : scrObject.getElements()) {
                if(!elements.contains(element)){
                    elements.add(element);
                }
            }
            context.put("screenObject", scrObject);
            // A class that image snipping wrote keeps the location of its images.
            try (Stream<String> lines = Files.lines(FilePathUtils.pathOf(javaFilePath))) {
                // Only the first line starting with the annotation is used, and that whole line
                // goes into the context.
                lines.filter(line -> line.startsWith("@FindByImageResourceLocation")).findFirst().ifPresent(findImagesBy -> {
                    context.put("isFindImagesBy", "true");
                    context.put("findImagesBy", findImagesBy);
                });
            } catch (IOException readError) {
                throw new KryptonException("Unable to read the screen object " + javaFilePath, readError);
            }
        }

        // Freshly captured leaves are added after those from the file; an equal entry already in
        // the set stays.
        for (DesktopScreenElement element : traverseNodes(selectedNode)) {
            if(!elements.contains(element)){
                elements.add(element);
            }
        }

        context.put("className", className);
        context.put("appPath", exePath);

        List<DesktopScreenElement> finalElements = getSortedElements(elements);
        // The count is taken after invalid elements and duplicate variable names are dropped.
        System.out.println("[Desktop Bot] Total number of elements captured: "+finalElements.size());
        context.put("elements", finalElements);
        context.put("dirPath", dirPath);
        // Overwrites the file at javaFilePath with the rendered template.
        TemplateEngine.generate(DesktopTemplates.DesktopScreen.get(), context, FilePathUtils.pathOf(javaFilePath));

        Alarm.info("[DesktopScreenBot] Desktop Screen object generated for "+ FilenameUtils.getName(javaFilePath));
    }

    /*
    * Create the file path
    * */
    private String createJavaFilePath(String className){
        String dirPath = getScreenPackageName();
        // Each package segment becomes a directory; on Windows, output root out, package
        // tool.screens and class Main give out\tool\screens\Main.java. forceMkdir also creates
        // missing parents.
        String outPutDir = outputTo +File.separator+ dirPath.replace(".", File.separator);
        try {
            FileUtils.forceMkdir(new File(outPutDir));
        } catch (IOException e) {
            throw new KryptonException(String.format("Unable to create the directory to save the captured Screen Object. Path -> %s", outPutDir), e);
        }
        return FilePathUtils.pathOf(outPutDir +File.separator+ className +JAVA_FILE_EXTENSION).toString();
    }

    public String getScreenFqName() {
        try {
            // Any exception along the way, such as one from a missing selection, is logged, and an
            // empty string is returned.
            return getScreenPackageName() + "." + getClassName();
        } catch (Exception e) {
            Alarm.error("Unable to generate the appropriate Screen Object name! Please enter a name for the Screen Object.", e);
        }
        return "";
    }

    public boolean isScreenJavaFileAvailable(){
        checkForSelectedNode();
        // Also creates the output directories, as a side effect of createJavaFilePath.
        String javaFile = createJavaFilePath(getClassName());
        return Files.exists(FilePathUtils.pathOf(javaFile));
    }

    /**
     * Returns the cached or overridden name and derives one from the selected node only while none
     * is cached.
     */
    public String getClassName() {
        if(className != null){
            return className;
        }
        checkForSelectedNode();
        return createClassName();
    }

    public  String createClassName(){
        // Always recomputes from the selected node's Name and overwrites any name set by
        // updateClassName.
        className = StringUtils.convertToClassName(selectedNode.attr("Name"));
        return  className;
    }

    public void updateClassName(String className){
        this.className = className;
    }
    /*
    * This method sort the set of the DesktopScreenElement, after sorting it carry out the
    * filtering and eliminating the elements without the class name and variable name.
    * */
    private List<DesktopScreenElement> getSortedElements(Set<DesktopScreenElement> elements) {
        List<DesktopScreenElement> sortedElements = new ArrayList<>(elements.size());
                sortedElements.addAll(elements);
                // The comparator throws when either variable name is null, so such an element
                // among two or more aborts the sort.
                Collections.sort(sortedElements, new Comparator<DesktopScreenElement>() {
                @Override
                public int compare(DesktopScreenElement o1, DesktopScreenElement o2) {
                    if(o1.getVarName() != null && o2.getVarName() != null)
                        return o1.getVarName().compareTo(o2.getVarName());
                    throw new KryptonException("[DesktopScreenBot] Variable name should not be null!");
                }
            });
            Set<String> varNames = new HashSet<>();
            // An element needs a Krypton class or else a class name, plus a non-empty variable
            // name. varNames.add returns false for a name already seen, so only the first element
            // of each variable name in sorted order survives; among equal names, that order
            // follows the set's iteration.
            return sortedElements.stream()
                    .filter(e -> (e.getKryptonClass() != null ||
                                  e.getKryptonClass() == null &&
                                  e.getClassName() != null) &&
                                  e.getVarName() != null &&
                                  !e.getVarName().isEmpty() &&
                                  varNames.add(e.getVarName()))
                    .collect(Collectors.toList());
    }

    /*
    * This method visit the ui elements recursively and retrieves all the valid leaf elements.
    * */
    private List<DesktopScreenElement> traverseNodes(Node node) {
        // Depth-first in document order: only nodes without children become candidates, so
        // containers contribute only through their leaves, and isValidElemet decides which leaves
        // are kept.
        List<DesktopScreenElement> tempElements = new ArrayList<>(node.childNodeSize());
        for (Node child : node.childNodes()) {
            if (child.childNodeSize() > 0) {
                tempElements.addAll(traverseNodes(child));
            } else {
                DesktopScreenElement element = new DesktopScreenElement(child.nodeName(),
                                                child.attributes().get("Name"),
                                                child.attributes().get("ClassName"),
                                                child.attributes().get("AutomationId"));
                if (element.isValidElemet()) {
                    tempElements.add(element);
                }
            }
        }
        return tempElements;
    }

    /*
        helper method to help to ensure node is selected for further processing.
    */
    private void checkForSelectedNode(){
        if(selectedNode == null){
            throw new KryptonException("[DesktopBotStarter] Node has not been selected!");
        }
    }

    /*
    * Select the first node from the list of the Nodes.
    * */
    public void selectFirstNode(){
        if(NODES.isEmpty()){
            throw new KryptonException("Please extract/retrieve screen source before selecting a node!");
        }
        // NODES is a HashMap, so this is whichever node its iteration yields first, not
        // necessarily the first window in the page source.
        this.selectedNode = NODES.values().iterator().next();
    }
    public void selectNode(String nodeName){
        // Keys are RuntimeIds, not names, and an unknown key leaves no selection. Clearing drops
        // elements merged from the previous window, while className and packageName stay cached.
        this.selectedNode = NODES.get(nodeName);
        this.elements.clear();
    }

    public void reCaptureCurrentScreen(){
        checkForSelectedNode();
        // With a node selected, extractScreenSource only refreshes that node from the current page
        // source, so the window list is not rebuilt.
        extractScreenSource();
        createPageObject();
    }

    enum DesktopTemplates {
        /**
         * Template path passed to TemplateEngine.generate.
         */
        DesktopScreen("templates/desktop_screen_java_template.vm");

        private String template;

        DesktopTemplates(String template) {
            this.template = template;
        }

        public String get() {
            return this.template;
        }
    }

    private String makePageName() {
        // current title
        return PageBotStarter.cleanedName(driver.getTitle() + "Screen");
    }

    public Node getSelectedNode() {
        return selectedNode;
    }

    public void setSelectedNode(Node selectedNode) {
        this.selectedNode = selectedNode;
    }

    public List<String> getAvailableScreenObjects(){
        // Uses the outputTo read in startUp.
        return getAvailableScreenObjects(outputTo);
    }

    /**
     * Walks the whole tree under outputTo and turns each .java file, matched case-insensitively,
     * into a dotted name relative to that root.
     */
    public static List<String> getAvailableScreenObjects(String outputTo){
        List<String> names = new ArrayList<>() ;

        try {
            Stream<Path> fileList = Files.walk(FilePathUtils.pathOf(outputTo));
            if(null != fileList) {
                names = fileList
                    .filter(e ->  FilePathUtils.pathOf(e).toString().toLowerCase().endsWith(JAVA_FILE_EXTENSION))
                    .map(e ->   {
                        // Strips the outputTo path; e.g. "<output>\myapp\screens\Main.java" gives
                        // "myapp.screens.Main".
                        String fileRelativePath = FilePathUtils.pathOf(e).toString().replace(FilePathUtils.pathOf(outputTo).toString(),"");
                        if(fileRelativePath.startsWith(File.separator))
                            fileRelativePath = fileRelativePath.substring(1);
                        return fileRelativePath.replace(JAVA_FILE_EXTENSION, "").replace(File.separator, ".");
                    })
                    .collect(Collectors.toList());
            }
        } catch (IllegalArgumentException|NullPointerException|IOException e) {
            // A missing directory or a null path yields an empty list after a warning, and the
            // directory is then created for the next call.
            Alarm.warn("Unable to list down the available Screen objects! Couldn't locate the \"desktop\" package!");
            createDesktopPackageDir(outputTo);
        }

        return names;
    }

    private static void createDesktopPackageDir(String outputTo) {

        try {
            // Creates only the last directory level; if its parent is missing, the IOException is
            // logged rather than thrown, and a null path does nothing.
            if(outputTo != null && !Files.isDirectory(FilePathUtils.pathOf(outputTo))){
                Files.createDirectory(FilePathUtils.pathOf(outputTo));
            }
        } catch (IOException directoryError) {
            Alarm.error("Unable to create the \"desktop\" package in your source directory!", directoryError);
        }
    }

    /**
     * Overrides the package derived from the exe; getScreenPackageName returns this value from
     * then on.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
