/*
 * Drives the mobile recorder window in JavaFX. On initialize it starts Appium on the bot port,
 * opens a driver from the configuration and captures the page. A capture reads the page source,
 * builds the source tree and lists the elements that the native, custom and hybrid parsers find.
 * performAction looks up the selected element on the device, acts on it, records a step and
 * captures again. It needs a current page, which only savePageObject sets. saveScript then writes
 * the recorded steps into the current page's package. Generated files go under a product root
 * chosen once and reused for every later save.
 */
package com.normeria.testautomation.runtime.mobile.pagebot;

import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.core.util.GTAFConfig;
import com.normeria.testautomation.runtime.mobile.driver.TaasAndroidDriver;
import com.normeria.testautomation.runtime.mobile.driver.TaasIOSDriver;
import com.normeria.testautomation.runtime.mobile.enums.ApplicationType;
import com.normeria.testautomation.runtime.mobile.enums.AutomatorName;
import com.normeria.testautomation.runtime.mobile.enums.DevicePlatform;
import com.normeria.testautomation.runtime.mobile.enums.DeviceType;
import com.normeria.testautomation.runtime.mobile.enums.EventType;
import com.normeria.testautomation.runtime.mobile.pagebot.handlers.AndroidTreeItemCreatorHandler;
import com.normeria.testautomation.runtime.mobile.pagebot.handlers.IOSTreeItemCreatorHandler;
import com.normeria.testautomation.runtime.mobile.pagebot.handlers.TreeItemCreatorHandler;
import com.normeria.testautomation.runtime.mobile.pagebot.mapper.AndroidElementInstanceBinder;
import com.normeria.testautomation.runtime.mobile.pagebot.mapper.ButtonEventBinder;
import com.normeria.testautomation.runtime.mobile.pagebot.mapper.IOSElementInstanceBinder;
import com.normeria.testautomation.runtime.mobile.pagebot.parsers.AndroidParser;
import com.normeria.testautomation.runtime.mobile.pagebot.parsers.HybridParser;
import com.normeria.testautomation.runtime.mobile.pagebot.parsers.IOSParser;
import com.normeria.testautomation.runtime.mobile.pagebot.parsers.MobileCustomElementParser;
import com.normeria.testautomation.runtime.mobile.pagebot.parsers.XMLParser;
import com.normeria.testautomation.runtime.mobile.pagebot.popups.MergePopup;
import com.normeria.testautomation.runtime.mobile.pagebot.popups.PackageDetailsPopUp;
import com.normeria.testautomation.runtime.mobile.pagebot.popups.ProductRootChooserPopup;
import com.normeria.testautomation.runtime.mobile.pagebot.popups.ScriptDetailsPopUp;
import com.normeria.testautomation.runtime.mobile.pagebot.popups.SendPopup;
import com.normeria.testautomation.runtime.mobile.starter.AppiumStarter;
import com.normeria.testautomation.runtime.mobile.util.VelocityTemplateUtil;

import io.appium.java_client.MobileDriver;
import io.appium.java_client.android.AndroidDriver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TextArea;
import javafx.scene.control.TreeView;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.jsoup.Jsoup;
import org.jsoup.parser.Parser;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import io.appium.java_client.MobileBy;

/**
 * Controller of the Mobile Bot recorder window. It opens an Appium session from the chosen
 * {@link MobileConfiguration}, shows the page source of the app, lists the elements the parsers
 * find, performs and records actions on them and writes page objects and a script from the
 * mobile templates.
 */
public class PageController implements Initializable
{
    /**
     * Context names: the driver returns to the native context after every web view read, and any
     * context whose name contains WEBVIEW counts as a web view.
     */
    private static final String NATIVE_CONTEXT = "NATIVE_APP";
    private static final String WEBVIEW_CONTEXT = "WEBVIEW";
    /**
     * Ends with a dot, so appending an element type name forms a fully qualified class name.
     */
    private static final String ELEMENTS_PACKAGE = "com.normeria.testautomation.runtime.mobile.elements.";
    /**
     * Ranking used by preferredStrategy: earlier names win, so id is tried first and className
     * last. Names not listed rank after all of them.
     */
    private static final List<String> STRATEGY_PREFERENCE = Arrays.asList("id", "accessibility", "name", "linkText", "css", "xpath", "className");

    /**
     * Null when the no-argument constructor is used; initialize then stops before any Appium
     * session is opened.
     */
    private final MobileConfiguration configuration;
    private Scene scene;

    /**
     * The FXML fields are injected by the loader before initialize runs, so they are still null
     * inside the constructors.
     */
    @FXML
    private Label deviceLabel;
    @FXML
    private Label statusLabel;
    @FXML
    private TreeView<String> sourceTree;
    @FXML
    private ListView<String> elementList;
    @FXML
    private ComboBox<String> actionCombo;
    @FXML
    private ListView<String> recordList;
    @FXML
    private TextArea codeArea;

    /**
     * Elements of the captured page, in the order shown in the element list.
     */
    private List<MobileElement> pageElements = new ArrayList<>();
    /**
     * Raw source of the last capture; savePageObject stores its MD5 hex as the page hash.
     */
    private String pageSource;
    /**
     * The web view context the page's web elements were read from, when the page has one.
     */
    private String webViewContext;
    private String suggestedPageName;
    /**
     * Filled across captures and never cleared, so every custom package seen so far is imported by
     * later page objects.
     */
    private final Set<String> customElementPackages = new HashSet<>();

    /**
     * The page object last saved; recorded steps refer to its variable.
     */
    private MobileRecorderObject currentPage;
    /**
     * Every page saved this session; saveScript imports each of them.
     */
    private final List<MobileRecorderObject> savedPages = new ArrayList<>();
    /**
     * Steps in order, each atPage line followed by the actions performed on that page.
     */
    private final List<MobileRecorder> recordedSteps = new ArrayList<>();
    /**
     * Chosen once through a popup, then reused by every later save.
     */
    private String productRoot;

    /**
     * Used when the window is opened by {@link PageStarter} without a configuration.
     */
    public PageController()
    {
        this(null);
    }

    public PageController(MobileConfiguration configuration)
    {
        this.configuration = configuration;
    }

    public void setScene(Scene scene)
    {
        this.scene = scene;
    }

    @Override
    public void initialize(URL location, ResourceBundle resources)
    {
        // The action names come from the binder's keys, and the first one starts selected.
        actionCombo.getItems().addAll(ButtonEventBinder.BUTTON_EVENT_BINDING.keySet());
        actionCombo.getSelectionModel().selectFirst();
        if (configuration == null)
        {
            deviceLabel.setText("No device configuration");
            return;
        }
        deviceLabel.setText(configuration.getPlatformName() + " - " + StringUtils.defaultString(configuration.getVirtualDeviceName()));
        // The port is set to the bot default before the server starts, replacing any configured
        // value; createDriver builds its URL from it.
        configuration.setAppiumPort(GTAFConfig.DEFAULT_APPIUM_BOT_PORT.intValue());
        // The server must be running before createDriver, which connects right away.
        AppiumStarter.getInstance().start(configuration.getAppiumPort());
        PageContent.setDriver(createDriver());
        // Capture reads the driver back from PageContent, so it must come after setDriver.
        capturePage();
    }

    private boolean isIOS()
    {
        // Any platform name other than IOS, ignoring case, is handled as Android.
        return DevicePlatform.IOS.name().equalsIgnoreCase(configuration.getPlatformName());
    }

    private boolean isAppType(ApplicationType applicationType)
    {
        // Either form matches, e.g. "mobile web" and "Mobile Web" both select MOBILE_WEB.
        return applicationType.getCode().equalsIgnoreCase(configuration.getAppType())
                || applicationType.getDescription().equalsIgnoreCase(configuration.getAppType());
    }

    /**
     * Opens the Appium session on the bot port with the capabilities of the configuration.
     */
    private MobileDriver createDriver()
    {
        final DesiredCapabilities capabilities = new DesiredCapabilities();
        capabilities.setCapability("platformName", configuration.getPlatformName());
        if (isIOS())
        {
            String deviceName = configuration.getVirtualDeviceName();
            // From "iPhone 8 (13.3) [UDID]" this keeps "iPhone 8". Without a match, deviceName
            // stays the raw entry, which may be null.
            Matcher deviceNameMatcher = PageContent.BRACKET.matcher(StringUtils.defaultString(deviceName));
            if (deviceNameMatcher.find())
                deviceName = deviceNameMatcher.group();
            Matcher osVersionMatcher = PageContent.WITHIN_BRACKETS.matcher(StringUtils.defaultString(configuration.getVirtualDeviceName()));
            // Gives "13.3" for the same entry; no round brackets leaves platformVersion unset.
            if (osVersionMatcher.find())
                capabilities.setCapability("platformVersion", osVersionMatcher.group(1));
            Matcher udidMatcher = PageContent.UDID_BRACKET.matcher(StringUtils.defaultString(configuration.getVirtualDeviceName()));
            if (udidMatcher.find())
                capabilities.setCapability("udid", udidMatcher.group(1));
            capabilities.setCapability("deviceName", deviceName);
            capabilities.setCapability("automationName", AutomatorName.IOS_XCUI_TEST.getAutomator());
            if (StringUtils.isNotEmpty(configuration.getBundleId()))
                capabilities.setCapability("bundleId", configuration.getBundleId());
        }
        else
        {
            if (StringUtils.isNotEmpty(configuration.getDeviceName()))
            {
                // A real device is given as both name and udid. Otherwise the virtual device name
                // also names the emulator to boot through avd.
                capabilities.setCapability("deviceName", configuration.getDeviceName());
                capabilities.setCapability("udid", configuration.getDeviceName());
            }
            else
            {
                capabilities.setCapability("deviceName", configuration.getVirtualDeviceName());
                capabilities.setCapability("avd", configuration.getVirtualDeviceName());
            }
            capabilities.setCapability("automationName", AutomatorName.ANDROID_UIAUTOMATOR2.getAutomator());
            // Both package and activity are required; with only one of them, neither capability is
            // set.
            if (StringUtils.isNotEmpty(configuration.getPackageName()) && StringUtils.isNotEmpty(configuration.getActivityName()))
            {
                capabilities.setCapability("appPackage", configuration.getPackageName());
                capabilities.setCapability("appActivity", configuration.getActivityName());
            }
        }
        // Mobile web opens a browser instead of an app. The app field then holds the URL, which is
        // loaded once the session exists.
        if (isAppType(ApplicationType.MOBILE_WEB))
        {
            capabilities.setCapability("browserName", browserName());
        }
        else if (StringUtils.isNotEmpty(configuration.getAppFileOrUrl()))
        {
            capabilities.setCapability("app", configuration.getAppFileOrUrl());
        }
        try
        {
            final URL hubUrl = new URL(String.format("http://%s:%d/wd/hub", "0.0.0.0", configuration.getAppiumPort()));
            // Only a malformed URL is caught below; session failures propagate out to initialize.
            final MobileDriver driver = isIOS() ? new TaasIOSDriver<>(hubUrl, capabilities) : new TaasAndroidDriver<>(hubUrl, capabilities);
            if (isAppType(ApplicationType.MOBILE_WEB))
                driver.get(configuration.getAppFileOrUrl());
            return driver;
        }
        catch (MalformedURLException e)
        {
            throw new IllegalStateException("Invalid Appium URL", e);
        }
    }

    private String browserName()
    {
        return isIOS() ? "Safari" : "Chrome";
    }

    /**
     * Reads the page source of the app, shows it as a tree and lists the elements the parsers find.
     */
    @FXML
    public void capturePage()
    {
        final MobileDriver driver = PageContent.getDriver();
        if (driver == null)
        {
            statusLabel.setText("No Appium session");
            return;
        }
        try
        {
            // Mobile web has no native tree: the source is HTML, the tree is cleared and the whole
            // page is parsed as web elements.
            if (isAppType(ApplicationType.MOBILE_WEB))
            {
                pageSource = driver.getPageSource();
                sourceTree.setRoot(null);
                pageElements = parseWeb(pageSource, new ArrayList<>(), false);
                suggestedPageName = null;
            }
            else
            {
                // Switches to native first, so the XML hierarchy is read even when an earlier call
                // left the driver in a web view.
                driver.context(NATIVE_CONTEXT);
                pageSource = driver.getPageSource();
                sourceTree.setRoot(createTree(pageSource));
                pageElements = parseNative(pageSource);
            }
            // Rows are built in pageElements order, so selectedElement can map the selected index
            // back to its element.
            elementList.getItems().setAll(pageElements.stream()
                    .map(element -> element.getElement() + " " + element.getElementName())
                    .collect(Collectors.toList()));
            statusLabel.setText(pageElements.size() + " elements found");
        }
        catch (Exception e)
        {
            Alarm.error("Page capture failed.", e);
            statusLabel.setText("Page capture failed: " + e.getMessage());
        }
    }

    private javafx.scene.control.TreeItem<String> createTree(String source) throws Exception
    {
        // The binders keep static data from the previous parse, which must be cleared before the
        // handler builds a new tree.
        AndroidElementInstanceBinder.removeData();
        AndroidElementInstanceBinder.removeWebViews();
        IOSElementInstanceBinder.removeData();
        IOSElementInstanceBinder.removeWebViews();
        final TreeItemCreatorHandler handler = isIOS() ? new IOSTreeItemCreatorHandler() : new AndroidTreeItemCreatorHandler();
        // The handler receives the SAX parse events and builds the tree it returns from getItem.
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(source)), handler);
        return handler.getItem();
    }

    private List<MobileElement> parseNative(String source) throws Exception
    {
        // Reset first, so a page without a web view does not keep the context of an earlier page.
        webViewContext = null;
        final boolean isIOS = isIOS();
        final Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)));

        // Document-order index to the absolute XPath of each element, as preProcess expects.
        final Map<Integer, String> elementXpathMap = new TreeMap<>();
        // getElementsByTagName with the asterisk returns every element in document order, so the
        // keys run 0, 1, 2 in that order.
        final NodeList allElements = document.getElementsByTagName(XMLParser.ASTERISK);
        for (int i = 0; i < allElements.getLength(); i++)
        {
            elementXpathMap.put(i, absoluteXpath(allElements.item(i)));
        }
        final org.jsoup.nodes.Document jsoupDocument = Jsoup.parse(source, "", Parser.xmlParser());
        // Dots in tag names such as android.widget.Button are replaced before jsoup works on the
        // document.
        jsoupDocument.getAllElements().forEach(element -> element.tagName(element.tagName().replace(".", XMLParser.TAG_REPLACE_STRING)));
        XMLParser.Helper.createXpaths(jsoupDocument, elementXpathMap);
        XMLParser.Helper.preProcess(document, elementXpathMap, isIOS);
        // Web views are marked only when the helper reports the source is not native only.
        final boolean nativeOnly = XMLParser.Helper.isNativeOnlySource(document, isIOS);
        if (!nativeOnly)
            XMLParser.Helper.markWebViews(document, isIOS);

        final XMLParser parser = isIOS ? new IOSParser() : new AndroidParser();
        parser.registerElements(PageContent.ELEMENT_REGISTRY);
        // Copied into a new list so custom and web elements can be added and removed.
        final List<MobileElement> elements = new ArrayList<>(parser.parse(document));
        // Only native captures set a page name; mobile web clears it.
        suggestedPageName = XMLParser.Helper.getCleanPageName(document, configuration.getConfigurationFilePath());

        final MobileCustomElementParser customParser = new MobileCustomElementParser();
        customParser.registerElements(PageContent.ELEMENT_REGISTRY);
        elements.addAll(customParser.parse(document));
        // Packages accumulate across captures and are imported later with a wildcard in
        // pageContext.
        customElementPackages.addAll(customParser.getCustomElementPackagesSet());

        if (!nativeOnly && isAppType(ApplicationType.HYBRID))
        {
            // Native nodes that sit inside a web view are set aside before web elements are
            // removed, then handed to the hybrid parser.
            final List<MobileElement> webViewElements = elements.stream()
                    .filter(element -> StringUtils.isNotEmpty(element.getWebView()))
                    .collect(Collectors.toList());
            final MobileDriver driver = PageContent.getDriver();
            // Takes the first context whose name contains WEBVIEW. With none, the web elements
            // from the native parse stay in the list.
            final Optional<String> webView = ((Set<String>) driver.getContextHandles()).stream()
                    .filter(context -> context.contains(WEBVIEW_CONTEXT))
                    .findFirst();
            if (webView.isPresent())
            {
                webViewContext = webView.get();
                driver.context(webViewContext);
                final String html = driver.getPageSource();
                // Switches back at once, so later native reads and finds do not run in the web
                // view.
                driver.context(NATIVE_CONTEXT);
                // The nodes inside the web view are listed by their web elements instead.
                elements.removeIf(PageController::isWeb);
                // Web elements read from the HTML are appended after the native ones, so they
                // appear at the end of the list.
                elements.addAll(parseWeb(html, webViewElements, true));
            }
        }
        return elements;
    }

    /**
     * An element of a web page or of a web view's page; the web view itself is a native element.
     */
    private static boolean isWeb(MobileElement element)
    {
        return element.isWebElement() && !element.isRootWebView();
    }

    private List<MobileElement> parseWeb(String html, List<MobileElement> webViewElements, boolean hybrid)
    {
        final HybridParser parser = new HybridParser();
        parser.setAndroid(!isIOS());
        parser.setHybrid(hybrid);
        parser.setVisibleNativeElements(webViewElements);
        // Mobile web passes an empty list and hybrid false, so no native nodes are paired with web
        // elements.
        return parser.parse(Jsoup.parse(html));
    }

    private static String absoluteXpath(Node node)
    {
        final StringBuilder xpath = new StringBuilder();
        // Walks up to the document node, prepending one step per element, so the root step comes
        // first.
        for (Node current = node; current != null && current.getNodeType() == Node.ELEMENT_NODE; current = current.getParentNode())
        {
            // The position is written only when siblings share the tag name, as in
            // "/hierarchy/android.widget.FrameLayout/android.widget.Button[2]".
            int position = 1;
            int count = 1;
            for (Node sibling = current.getPreviousSibling(); sibling != null; sibling = sibling.getPreviousSibling())
            {
                if (sibling.getNodeType() == Node.ELEMENT_NODE && sibling.getNodeName().equals(current.getNodeName()))
                    position++;
            }
            for (Node sibling = current.getNextSibling(); sibling != null; sibling = sibling.getNextSibling())
            {
                if (sibling.getNodeType() == Node.ELEMENT_NODE && sibling.getNodeName().equals(current.getNodeName()))
                    count++;
            }
            // position + count - 1 is the number of same-named siblings, this node included. The
            // second of three Buttons has position 2 and count 2, so three siblings, and gets [2];
            // an only child gets no index.
            xpath.insert(0, "/" + current.getNodeName() + (position + count - 1 > 1 ? "[" + position + "]" : ""));
        }
        return xpath.toString();
    }

    private Optional<MobileElement> selectedElement()
    {
        final int index = elementList.getSelectionModel().getSelectedIndex();
        // Relies on list rows matching pageElements by index.
        return index < 0 ? Optional.empty() : Optional.of(pageElements.get(index));
    }

    /**
     * Performs the chosen action on the selected element on the device and records it as a step
     * of the script. The page object holding the element must have been saved first.
     */
    @FXML
    public void performAction()
    {
        final Optional<MobileElement> selected = selectedElement();
        // currentPage is set only by savePageObject, so every step names the variable of a saved
        // page.
        if (!selected.isPresent() || currentPage == null)
        {
            showError("Save the page and select an element first");
            return;
        }
        final MobileElement element = selected.get();
        final String action = actionCombo.getValue();
        // Names missing from the binder map fall to UNSUPPORTED and are rejected in the default
        // branch.
        final EventType eventType = ButtonEventBinder.BUTTON_EVENT_BINDING.getOrDefault(action, EventType.UNSUPPORTED);
        final MobileDriver driver = PageContent.getDriver();
        // Web elements are found in the web view context, and the driver is switched back after a
        // supported action.
        if (isWeb(element) && webViewContext != null)
            driver.context(webViewContext);
        // Uses the best-ranked strategy; if the find fails, it throws before anything is recorded.
        final WebElement webElement = driver.findElement(asBy(preferredStrategy(element)));
        final String call;
        switch (eventType)
        {
            case TYPE:
                // A cancelled dialog gives an empty Optional, so an empty string is typed.
                final String text = new SendPopup("").showAndWait().orElse("");
                webElement.sendKeys(text);
                // The text is Java-escaped so the recorded call compiles as a string literal, e.g.
                // a quote becomes \".
                call = action + "(\"" + StringEscapeUtils.escapeJava(text) + "\")";
                break;
            case CLEAR:
                webElement.clear();
                call = "clear()";
                break;
            case CLICK:
                webElement.click();
                // Any action name bound to CLICK is recorded under its own name followed by ().
                call = "click".equals(action) ? "click()" : action + "()";
                break;
            default:
                showError("Action not supported: " + action);
                return;
        }
        if (isWeb(element) && webViewContext != null)
            driver.context(NATIVE_CONTEXT);
        final MobileRecorder step = new MobileRecorder(call, false);
        step.setElement(element.getElement());
        step.setElementInstanceName(element.getElementName());
        step.setPageVariableName(currentPage.getPageVariableName());
        // Kept for saveScript and shown in the list as variable.field.call.
        recordedSteps.add(step);
        recordList.getItems().add(step.getPageVariableName() + "." + step.getElementInstanceName() + "." + call);
        // Captures again because the action may have changed the screen; this replaces
        // pageElements and the element list.
        capturePage();
    }

    /**
     * The strategy with a value that comes first in {@link #STRATEGY_PREFERENCE}; strategies not
     * listed there come last.
     */
    private static MobileElement.Strategy preferredStrategy(MobileElement element)
    {
        // Only strategies with a non-empty value compete, and min keeps the first of equal ranks.
        // With xpath and id, id wins (rank 0 against 5); xpath beats className (5 against 6).
        return element.getStrategies().stream()
                .filter(strategy -> StringUtils.isNotEmpty(strategy.getValue()))
                .min(Comparator.comparingInt(strategy -> {
                    final int index = STRATEGY_PREFERENCE.indexOf(strategy.getStrategy());
                    return index < 0 ? STRATEGY_PREFERENCE.size() : index;
                }))
                .orElse(element.getStrategies().get(0));
    }

    private static By asBy(MobileElement.Strategy strategy)
    {
        switch (strategy.getStrategy())
        {
            case "id":
                return By.id(strategy.getValue());
            case "accessibility":
                return MobileBy.AccessibilityId(strategy.getValue());
            case "className":
                return By.className(strategy.getValue());
            case "css":
                return By.cssSelector(strategy.getValue());
            case "name":
                return By.name(strategy.getValue());
            case "linkText":
                return By.linkText(strategy.getValue());
            default:
                // Any other name, xpath included, is used as an XPath expression.
                return By.xpath(strategy.getValue());
        }
    }

    private String chooseProductRoot()
    {
        if (productRoot == null)
        {
            // The chooser starts at src under the home directory. Cancelling leaves productRoot
            // null, so the popup appears again next time.
            productRoot = new ProductRootChooserPopup(Toolbox.getHomeDirectoryPath().resolve("src").toString())
                    .showAndWait().orElse(null);
        }
        return productRoot;
    }

    private static Path javaFile(String root, String packageName, String className)
    {
        // Each package segment becomes a directory, e.g. root, a.b and Page give
        // root/a/b/Page.java.
        return Paths.get(root, packageName.split("\\.")).resolve(className + ".java");
    }

    /**
     * Asks for the package and class name and writes the page object of the captured page. When
     * the file exists, the new fields can be merged into it.
     */
    @FXML
    public void savePageObject()
    {
        if (pageElements.isEmpty())
        {
            showError("Capture a page with elements first");
            return;
        }
        final PackageDetailsPopUp popUp = new PackageDetailsPopUp();
        final Optional<PackageDetailsPopUp.PackageDetails> details = popUp.showAndWait();
        if (!details.isPresent() || chooseProductRoot() == null)
            return;
        final String className = details.get().getClassName();
        final String packageName = details.get().getPackageName();
        // LinkedHashSet keeps first-seen order and drops duplicates, so two elements of one type
        // import it once.
        final HashSet<String> imports = new LinkedHashSet<>();
        pageElements.forEach(element -> imports.add(element.isCustomElement() && element.getQualifiedClassName() != null
                ? element.getQualifiedClassName() : ELEMENTS_PACKAGE + element.getElement()));
        // The variable name is the class name with a lower-case first letter, e.g. LoginPage gives
        // loginPage.
        final MobileRecorderObject page = new MobileRecorderObject.Builder(StringUtils.uncapitalize(className))
                .withElementList(new ArrayList<>(pageElements))
                .withImportsList(imports)
                .withPackageName(packageName)
                .withPageName(className)
                .withPageHash(DigestUtils.md5Hex(pageSource))
                .build();

        final Map<String, Object> items = pageContext(page);
        final CodeTemplateBuilder builder = CodeTemplateBuilder.getInstance();
        final Path file = javaFile(productRoot, packageName, className);
        try
        {
            String code;
            // Merging is offered only when the file exists; declining overwrites the file with a
            // full page object.
            if (Files.exists(file) && new MergePopup().showAndWait().orElse(false))
            {
                final String existing = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                final List<MobileElement> newElements = page.getPageElements().stream()
                        .filter(element -> !existing.contains(" " + element.getElementName() + ";"))
                        .collect(Collectors.toList());
                items.put(CodeTemplateBuilder.ELEMENTS, newElements);
                items.put(CodeTemplateBuilder.STRATEGY_LIST, annotations(newElements));
                final String fields = builder.buildCode(builder.addContextItem(items), CodeTemplateBuilder.Templates.JAVA_MOBILE_PAGE_FIELD_OBJECT).toString();
                // The new fields go just before the last closing brace, taken to close the class.
                final int end = existing.lastIndexOf('}');
                code = existing.substring(0, end) + fields + existing.substring(end);
            }
            else
            {
                code = builder.buildCode(builder.addContextItem(items), CodeTemplateBuilder.Templates.JAVA_MOBILE_PAGE_OBJECT).toString();
            }
            code = VelocityTemplateUtil.normalizeBrokenLines(code);
            // Creates any missing package directories, then overwrites the file.
            Files.createDirectories(file.getParent());
            Files.write(file, code.getBytes(StandardCharsets.UTF_8));
            codeArea.setText(code);
            // The saved page becomes current, so later steps use its variable, and an atPage step
            // that opens it is recorded.
            currentPage = page;
            savedPages.add(page);
            final MobileRecorder atPage = new MobileRecorder(className + " " + page.getPageVariableName()
                    + " = MobileActions.atPage(" + className + ".class);", true);
            recordedSteps.add(atPage);
            recordList.getItems().add(atPage.getAction());
            statusLabel.setText("Page object written to " + file);
        }
        catch (IOException e)
        {
            Alarm.error("Page object could not be written.", e);
            showError("Page object could not be written: " + e.getMessage());
        }
    }

    private Map<String, Object> pageContext(MobileRecorderObject page)
    {
        final Map<String, Object> items = new HashMap<>();
        items.put(CodeTemplateBuilder.CLASS_NAME, page.getPageName());
        items.put(CodeTemplateBuilder.PACKAGE_NAME, page.getPackageName());
        items.put(CodeTemplateBuilder.ELEMENTS, page.getPageElements());
        items.put(CodeTemplateBuilder.STRATEGY_LIST, annotations(page.getPageElements()));
        items.put(CodeTemplateBuilder.PLATFORM_NAME, isIOS() ? DevicePlatform.IOS.name() : DevicePlatform.ANDROID.name());
        items.put(CodeTemplateBuilder.IS_NATIVE, isAppType(ApplicationType.NATIVE));
        items.put(CodeTemplateBuilder.PAGE_HASH, page.getPageHash());
        // Custom element packages are added as wildcard imports after the element imports, keeping
        // their order.
        final Set<String> imports = new LinkedHashSet<>(page.getImportList());
        customElementPackages.forEach(customPackage -> imports.add(customPackage + ".*"));
        items.put(CodeTemplateBuilder.IMPORTS, imports);
        return items;
    }

    /**
     * The locator annotations of each element, in the order of the elements, built from the
     * element's first strategy.
     */
    private List<String> annotations(List<MobileElement> elements)
    {
        return elements.stream().map(element -> {
            final MobileElement.Strategy strategy = preferredStrategy(element);
            // Escaping keeps quotes and backslashes in the value valid inside a Java string.
            final String value = "\"" + StringEscapeUtils.escapeJava(strategy.getValue()) + "\"";
            if (isWeb(element))
            {
                // The @FindBy attribute is the strategy name as it stands.
                final String attribute = "linkText".equals(strategy.getStrategy()) ? "linkText" : strategy.getStrategy();
                final String findBy = "@FindBy(" + attribute + " = " + value + ")";
                // Elements of a captured web view also get an @Context naming it, on the line
                // above, indented four spaces.
                return webViewContext != null ? "@Context(name = \"" + webViewContext + "\")\n    " + findBy : findBy;
            }
            // Native elements use the platform's annotation with the strategy name as attribute,
            // e.g. @AndroidFindBy(id = "x").
            return (isIOS() ? "@iOSFindBy(" : "@AndroidFindBy(") + strategy.getStrategy() + " = " + value + ")";
        }).collect(Collectors.toList());
    }

    /**
     * Asks for the script id and name and writes the script of the recorded steps. When the file
     * exists, the steps can be appended to it.
     */
    @FXML
    public void saveScript()
    {
        if (recordedSteps.isEmpty())
        {
            showError("Nothing recorded yet");
            return;
        }
        final Optional<ScriptDetailsPopUp.ScriptDetails> details = new ScriptDetailsPopUp().showAndWait();
        if (!details.isPresent() || chooseProductRoot() == null)
            return;
        final String className = details.get().getScriptName();
        // The script goes into the package of the current page.
        final String packageName = currentPage.getPackageName();
        final Map<String, Object> items = new HashMap<>();
        items.put(CodeTemplateBuilder.CLASS_NAME, className);
        items.put(CodeTemplateBuilder.PACKAGE_NAME, packageName);
        items.put(CodeTemplateBuilder.SCRIPT_ID, details.get().getScriptId());
        items.put(CodeTemplateBuilder.ELEMENTS, recordedSteps);
        // Each saved page is imported once, as package plus class name, in save order.
        items.put(CodeTemplateBuilder.IMPORTS, savedPages.stream()
                .map(page -> page.getPackageName() + "." + page.getPageName())
                .collect(Collectors.toCollection(LinkedHashSet::new)));
        items.put(CodeTemplateBuilder.PLATFORM_NAME, isIOS() ? DevicePlatform.IOS.name() : DevicePlatform.ANDROID.name());
        items.put(CodeTemplateBuilder.IS_NATIVE, isAppType(ApplicationType.NATIVE));
        final boolean mobileWeb = isAppType(ApplicationType.MOBILE_WEB);
        items.put(CodeTemplateBuilder.WEB_URL, mobileWeb ? configuration.getAppFileOrUrl() : "");
        // The URL and browser stay empty unless the app is mobile web.
        items.put(CodeTemplateBuilder.BROWSER, mobileWeb ? browserName() : "");
        // Only Android with a device name counts as a real device; iOS is always recorded as a
        // simulator.
        final boolean realDevice = StringUtils.isNotEmpty(configuration.getDeviceName()) && !isIOS();
        items.put(CodeTemplateBuilder.DEVICE_TYPE, realDevice ? DeviceType.REAL.name() : DeviceType.EMULATOR_OR_SIMULATOR.name());
        items.put(CodeTemplateBuilder.UDID_AVAILABLE, realDevice);
        // The udid is the configured device name, empty when unset.
        items.put(CodeTemplateBuilder.UDID, StringUtils.defaultString(configuration.getDeviceName()));
        items.put(CodeTemplateBuilder.BUNDLE_ID, StringUtils.defaultString(configuration.getBundleId()));
        String appPackage = "";
        String appActivity = "";
        // For native and hybrid Android scripts, the package and activity in the foreground now
        // are written, not the configured ones.
        if (!isIOS() && !mobileWeb && PageContent.getDriver() instanceof AndroidDriver)
        {
            final AndroidDriver<?> androidDriver = (AndroidDriver<?>) PageContent.getDriver();
            appPackage = StringUtils.defaultString(androidDriver.getCurrentPackage());
            appActivity = StringUtils.defaultString(androidDriver.currentActivity());
        }
        items.put(CodeTemplateBuilder.APP_PACKAGE, appPackage);
        items.put(CodeTemplateBuilder.APP_ACTIVITY, appActivity);

        final CodeTemplateBuilder builder = CodeTemplateBuilder.getInstance();
        final Path file = javaFile(productRoot, packageName, className);
        try
        {
            String code;
            if (Files.exists(file) && new MergePopup().showAndWait().orElse(false))
            {
                final String existing = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                final String steps = builder.buildCode(builder.addContextItem(items), CodeTemplateBuilder.Templates.JAVA_MOBILE_SCRIPT_OBJECT_XTEND).toString();
                // Inserts before the second-last closing brace, so a file ending in "}\n}" gets
                // the steps inside its last method, not after the class.
                final int end = existing.lastIndexOf('}', existing.lastIndexOf('}') - 1);
                code = existing.substring(0, end) + steps + existing.substring(end);
            }
            else
            {
                code = builder.buildCode(builder.addContextItem(items), CodeTemplateBuilder.Templates.JAVA_MOBILE_SCRIPT_OBJECT).toString();
            }
            code = VelocityTemplateUtil.normalizeBrokenLines(code);
            Files.createDirectories(file.getParent());
            Files.write(file, code.getBytes(StandardCharsets.UTF_8));
            codeArea.setText(code);
            statusLabel.setText("Script written to " + file);
        }
        catch (IOException e)
        {
            Alarm.error("Script could not be written.", e);
            showError("Script could not be written: " + e.getMessage());
        }
    }

    /**
     * Clears the recorded steps.
     */
    @FXML
    public void clearRecording()
    {
        // The atPage line of the current page is added back, so the script still starts by opening
        // it.
        recordedSteps.clear();
        recordList.getItems().clear();
        if (currentPage != null)
        {
            final MobileRecorder atPage = new MobileRecorder(currentPage.getPageName() + " " + currentPage.getPageVariableName()
                    + " = MobileActions.atPage(" + currentPage.getPageName() + ".class);", true);
            recordedSteps.add(atPage);
            recordList.getItems().add(atPage.getAction());
        }
    }

    private void showError(String message)
    {
        final Alert alert = new Alert(Alert.AlertType.ERROR);
        alert.setHeaderText(message);
        // show does not block, unlike showAndWait, so the caller carries on at once.
        alert.show();
    }
}
