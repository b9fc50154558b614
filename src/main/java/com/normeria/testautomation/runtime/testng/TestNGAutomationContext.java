/*
 * Resolves the run settings for one TestNG test result. Most settings are taken from the first
 * source that supplies them, in this order: suite XML parameters, the test class's GTAF,
 * BrowserSettings or Mobile annotation, interfaces the test instance implements, and
 * EnvDropdownHelper. If none supplies a value, a built-in default is used. From these settings it
 * builds Selenium DesiredCapabilities for browser runs, Appium-style capabilities for
 * Mobile-annotated classes, and auth headers for agent execution. The only instance state is the
 * wrapped ITestResult, which every getter reads through getInstance or getCurrentXmlTest. Getters
 * keep no cache, so each call re-reads current parameters and annotations and any order of calls
 * gives the same results.
 */
package com.normeria.testautomation.runtime.testng;

import com.google.common.base.Optional;
import com.google.common.io.Files;
import com.normeria.testautomation.runtime.annotations.BrowserSettings;
import com.normeria.testautomation.runtime.annotations.GTAF;
import com.normeria.testautomation.runtime.annotations.Locale;
import com.normeria.testautomation.runtime.core.AbstractAutomationContext;
import com.normeria.testautomation.runtime.core.AutomationContext;
import com.normeria.testautomation.runtime.core.BenchmarkCapable;
import com.normeria.testautomation.runtime.core.Capabilities;
import com.normeria.testautomation.runtime.core.DryRunCapable;
import com.normeria.testautomation.runtime.core.Environment;
import com.normeria.testautomation.runtime.core.HasBrowserName;
import com.normeria.testautomation.runtime.core.HasCapabilities;
import com.normeria.testautomation.runtime.core.HasDriverProvider;
import com.normeria.testautomation.runtime.core.HasTestType;
import com.normeria.testautomation.runtime.core.ImmutableScriptContext;
import com.normeria.testautomation.runtime.core.ScriptContext;
import com.normeria.testautomation.runtime.core.TestType;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.testplan.parameters.TestPlanParameters;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.core.util.EnvDropdownHelper;
import com.normeria.testautomation.runtime.drivers.DriverDelegates;
import com.normeria.testautomation.runtime.drivers.DriverProvider;
import com.normeria.testautomation.runtime.mobile.annotations.Mobile;
import com.normeria.testautomation.runtime.mobile.core.IDObject;
import com.normeria.testautomation.runtime.mobile.core.MobileScriptContext;
import com.normeria.testautomation.runtime.mobile.core.Orientation;
import com.normeria.testautomation.runtime.mobile.driver.MobileDriverDelegates;
import com.normeria.testautomation.runtime.mobile.driver.MobileDriverProvider;
import com.normeria.testautomation.runtime.mobile.enums.ApplicationType;
import com.normeria.testautomation.runtime.mobile.enums.AutomatorName;
import com.normeria.testautomation.runtime.mobile.enums.DevicePlatform;
import com.normeria.testautomation.runtime.mobile.enums.DeviceType;
import com.normeria.testautomation.runtime.mobile.exception.ApplicationNotSelectedException;
import com.normeria.testautomation.runtime.mobile.exception.IllegalFileException;
import com.normeria.testautomation.runtime.mobile.util.SimulatorUtil;
import com.normeria.testautomation.runtime.mobile.vo.EmulatorVO;
import com.normeria.testautomation.runtime.vo.AgentAuthVO;

import io.appium.java_client.MobileDriver;

import java.io.File;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.openqa.selenium.Platform;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.testng.ITestContext;
import org.testng.ITestNGMethod;
import org.testng.ITestResult;
import org.testng.xml.XmlSuite;
import org.testng.xml.XmlTest;

/**
 * A {@link AutomationContext TestScript Context} implementation for {@link TestNG TestNG test cases}.
 * 
 */
public class TestNGAutomationContext extends AbstractAutomationContext implements AutomationContext {

    /**
     * The one TestNG result this context wraps; the test instance, method, suite and XmlTest
     * parameters are all reached through it, so it must be non-null before any getter runs.
     */
    private ITestResult result;
    /**
     * Prepended to the organization parameter to form the agent username in getAuthHeaders, e.g.
     * organization "org1" gives "agent@org1".
     */
    private static String AGENT_USERNAME_PREFIX = "agent@";
    /**
     * Built once at class load as home directory + separator + ".gtaf" + separator, e.g.
     * "/home/u/.gtaf/" on a Unix-like system.
     */
    private static final String KEYFILE_PATH = System.getProperty("user.home").concat(File.separator + ".gtaf" + File.separator);

    /**
     * Only stores the result; nothing is resolved until a getter is called.
     */
    public TestNGAutomationContext(final ITestResult result) {
        this.result = result;
    }

    public Object getInstance() {
        return result.getInstance();
    }

    /**
     * A non-blank "screenshots" parameter wins and is parsed by Boolean.valueOf, so any value
     * other than case-insensitive "true" (e.g. "yes") gives false. Otherwise the GTAF annotation
     * decides, and with neither the default is true.
     */
    public boolean getScreenshotsEnabled() {
        String screenshots = getParameter("screenshots");
        if (StringUtils.isNotBlank(screenshots)) {
            return Boolean.valueOf(screenshots);
        } else if (hasGTAFAnnotation()) {
            GTAF config = getInstance().getClass().getAnnotation(GTAF.class);
            return config.screenshotsEnabled();
        }
        return true;
    }

    /**
     * Order matters: the "dryrun" parameter, then a DryRunCapable instance (always true), then a
     * non-null EnvDropdownHelper value, then GTAF dryRun, else false. Because the interface check
     * comes before the dropdown, a DryRunCapable class stays in dry-run even when the dropdown
     * says false.
     */
    public boolean getDryRunMode() {
        String dryRunMode = getParameter("dryrun");
        if (StringUtils.isNotBlank(dryRunMode)) {
            return Boolean.valueOf(dryRunMode);
        }
        if (getInstance() instanceof DryRunCapable) {
            return true;
        }
        Boolean isDryRun = EnvDropdownHelper.isDryRun();
        if (null != isDryRun) {
            return isDryRun;
        }
        if (hasGTAFAnnotation()) {
            GTAF config = getInstance().getClass().getAnnotation(GTAF.class);
            return config.dryRun();
        }
        return false;
    }

    /**
     * The "testtype" parameter must match a TestType constant name exactly, since valueOf throws
     * IllegalArgumentException otherwise. GTAF is checked before HasTestType, so a class with both
     * uses the annotation; with neither the result is UNKNOWN.
     */
    public TestType getTestType() {
        String testType = getParameter("testtype");
        if (StringUtils.isNotBlank(testType)) {
            return TestType.valueOf(testType);
        } else if (hasGTAFAnnotation()) {
            GTAF config = getInstance().getClass().getAnnotation(GTAF.class);
            return config.type();
        } else if (getInstance() instanceof HasTestType) {
            HasTestType hastype = (HasTestType) getInstance();
            return hastype.getTestType();
        }
        return TestType.UNKNOWN;
    }

    /**
     * A fresh TestNGEnvironmentHelper is built around this context on every call, so the
     * environment reflects the parameters and annotations as they are at call time.
     */
    public Environment getEnvironment() {
        TestNGEnvironmentHelper helper = new TestNGEnvironmentHelper(this);
        Environment env = helper.getEffectiveEnvironment();
        return env;
    }

    /**
     * Blank counts as absent, so an empty or whitespace-only parameter such as "  " returns
     * defaultValue.
     */
    public String getParameter(String key, String defaultValue) {
        String tmp = getParameter(key);
        return StringUtils.isNotBlank(tmp) ? tmp : defaultValue;
    }

    public boolean hasGTAFAnnotation() {
        return getInstance().getClass().isAnnotationPresent(GTAF.class);
    }

    public boolean hasBrowserSettingsAnnotation() {
        return getInstance().getClass().isAnnotationPresent(BrowserSettings.class);
    }

    /**
     * True only when the string is exactly a Locale constant name, e.g. "EN_US"; a different case
     * such as "en_us" or a null makes Enum.valueOf throw, and the catch turns that into false.
     */
    private boolean isValidLocale(String locale) {
        try {
            return EnumSet.allOf(Locale.class).contains(Enum.valueOf(Locale.class, locale));
        } catch (Exception invalidLocale) {
            return false;
        }
    }

    /**
     * Builds browser capabilities. The browser name, platform and version start from suite
     * parameters and may be replaced by the test class. A blank browser yields null, and every
     * non-null result carries exactly one locale entry.
     */
    @SuppressWarnings("deprecation")
    public DesiredCapabilities getCapabilities() {

        // Collects browser settings that are nested under the Capabilities.CAPABILITIES key; it
        // always gets exactly one locale entry below.
        Map<String, Object> browserCapabilities = new HashMap<>();

        String browser = getBrowserName();
        String platform = getParameter("platform");
        String version = getParameter("version");
        // Defaults to "true", so the test class and dropdown may override the suite's browser
        // unless the suite sets this parameter to something else.
        String capsoverride = getParameter("capsinsuiteoverridable", Boolean.TRUE.toString());
        if (StringUtils.isNotBlank(capsoverride) && Boolean.TRUE.toString().equalsIgnoreCase(capsoverride)) {
            // A HasCapabilities instance short-circuits everything: its capabilities are returned
            // as-is, without platform defaults or the locale entry.
            if (getInstance() instanceof HasCapabilities) {
                HasCapabilities targetcaps = (HasCapabilities) getInstance();
                return targetcaps.getCapabilities();
            } else if (getInstance() instanceof HasBrowserName) {
                HasBrowserName targetbrowser = (HasBrowserName) getInstance();
                browser = targetbrowser.getBrowserName();
                platform = null;
                version = null;
            }
            // Applied after HasBrowserName, so a GTAF browser wins over the interface's browser.
            if (hasGTAFAnnotation()) {
                GTAF config = getInstance().getClass().getAnnotation(GTAF.class);
                browser = config.browser().getBrowserName();
                platform = null;
                version = null;
            }
            // The dropdown browser is applied last and overrides the parameter, the interface and
            // the annotation alike.
            if (null != EnvDropdownHelper.getBrowser()) {
                browser = EnvDropdownHelper.getBrowser();
            }
        }

        if (StringUtils.isNotBlank(browser)) {

            // Starts from the key/value map from TestNGDesiredCapabilitiesHelper; the browser name
            // set next overwrites any browserName entry in it.
            Map<String, ?> rawMap = new TestNGDesiredCapabilitiesHelper(this).asMap();
            DesiredCapabilities desiredCapabilities = new DesiredCapabilities((Map<String, ?>) rawMap);
            desiredCapabilities.setBrowserName(browser);

            // Platform.valueOf needs an exact constant name such as "WINDOWS" and throws for
            // anything else; a blank or cleared platform becomes Platform.ANY.
            if (StringUtils.isNotBlank(platform)) {
                desiredCapabilities.setPlatform(Platform.valueOf(platform));
            } else {
                desiredCapabilities.setPlatform(Platform.ANY);
            }

            if (StringUtils.isNotBlank(version)) {
                desiredCapabilities.setVersion(version);
            }

            // Locale precedence: a trimmed BROWSER_LOCALE parameter if it names a valid Locale,
            // else the BrowserSettings annotation, else EN_US. An invalid parameter such as "fr"
            // falls through to the next source rather than failing.
            if (StringUtils.isNotBlank(getParameter(TestPlanParameters.BROWSER_LOCALE.value()))
                    && isValidLocale(getParameter(TestPlanParameters.BROWSER_LOCALE.value()).trim())) {
                browserCapabilities.put(Capabilities.BROWSER_SETTINGS.Locale.value(),
                        Locale.valueOf(getParameter(TestPlanParameters.BROWSER_LOCALE.value()).trim()).value());
                desiredCapabilities.setCapability(Capabilities.CAPABILITIES, browserCapabilities);
            } else if (hasBrowserSettingsAnnotation()) {
                BrowserSettings browserSettings = getInstance().getClass().getAnnotation(BrowserSettings.class);
                browserCapabilities.put(Capabilities.BROWSER_SETTINGS.Locale.value(), browserSettings.locale().value());
                desiredCapabilities.setCapability(Capabilities.CAPABILITIES, browserCapabilities);
            } else {
                browserCapabilities.put(Capabilities.BROWSER_SETTINGS.Locale.value(), Locale.EN_US.value());
                desiredCapabilities.setCapability(Capabilities.CAPABILITIES, browserCapabilities);
            }

            return desiredCapabilities;
        }

        return null;
    }

    /**
     * Every single-argument parameter lookup in this class routes through here with the wrapped
     * result.
     */
    public String getParameter(String key) {
        return getParameter(result, key);
    }

    /**
     * Passes the key and the current XmlTest's value for that key to Toolbox.readProperty, which
     * produces the returned value.
     */
    public String getParameter(ITestResult result, String key) {
        return Toolbox.readProperty(key, getCurrentXmlTest().getParameter(key));
    }

    /**
     * Reads the XmlTest from the result's test context, so parameters come from the <test> element
     * running this result.
     */
    public XmlTest getCurrentXmlTest() {
        return result.getTestContext().getCurrentXmlTest();
    }

    /**
     * An XmlTest named "Default test" (compared ignoring case) is replaced by the class simple
     * name, "_" and the method name, e.g. LoginTest_testValid; any other XmlTest name is used
     * unchanged.
     */
    public String getScriptName() {
        ITestNGMethod method = result.getMethod();
        String xmlName = getCurrentXmlTest().getName();
        if (StringUtils.equalsIgnoreCase(xmlName, "Default test")) {
            xmlName = new StringBuilder(method.getRealClass().getSimpleName()).append("_").append(method.getMethodName())
                    .toString();
        }
        return xmlName;
    }

    /**
     * The MD5 hex digest of the script name is 32 lowercase hex characters; equal script names
     * always give equal UUIDs.
     */
    public String getScriptUUID() {
        return DigestUtils.md5Hex(getScriptName());
    }

    /**
     * The lowercased literal makes the lookup key "browsername".
     */
    public String getBrowserName() {
        return getParameter("browserName".toLowerCase());
    }

    public String getTestExecutionPlan() {
        return result.getTestContext().getSuite().getName();
    }

    /**
     * Walks from the current suite up through its parents, appending ">" and each parent name, so
     * suite "Smoke" inside "Nightly" gives "Smoke>Nightly", child first.
     */
    public String getTestExecutionPlanFullName() {
        XmlSuite xmlSuite = result.getTestContext().getSuite().getXmlSuite();
        StringBuilder suiteName = new StringBuilder(xmlSuite.getName());
        while (null != xmlSuite.getParentSuite()) {
            xmlSuite = xmlSuite.getParentSuite();
            suiteName.append(">").append(xmlSuite.getName());
        }
        return suiteName.toString();
    }

    /**
     * With a "delegate" parameter: "grid" (any case) becomes the REMOTE provider's class name,
     * "localgrid" returns LOCALGRID.get() directly, and any other value is taken as a class name.
     * Without one, GTAF's delgate() supplier is returned directly, a HasDriverProvider instance
     * contributes its provider's class name, and otherwise LOCAL's class name is used. All
     * class-name cases end in a new instance from Toolbox.newInstance.
     */
    public DriverProvider getDriverProvider() {
        String delegate = getParameter("delegate");
        if (StringUtils.isNotBlank(delegate)) {
            if (StringUtils.equalsIgnoreCase(delegate, "grid")) {
                delegate = DriverDelegates.REMOTE.get().getClass().getName();
            } else if (StringUtils.equalsIgnoreCase(delegate, "localgrid")) {
                return DriverDelegates.LOCALGRID.get();
            }
        } else if (hasGTAFAnnotation()) {
            GTAF config = getInstance().getClass().getAnnotation(GTAF.class);
            return config.delgate().get();
        } else if (getInstance() instanceof HasDriverProvider) {
            HasDriverProvider provider = (HasDriverProvider) getInstance();
            delegate = provider.getDriverProvider().getClass().getName();
        } else {
            delegate = DriverDelegates.LOCAL.get().getClass().getName();
        }
        return (DriverProvider) Toolbox.newInstance(delegate);
    }

    /**
     * The method's toString with every whitespace character removed, so "a b" style signatures
     * become one token.
     */
    public String getTestInstance() {
        return StringUtils.deleteWhitespace(result.getMethod().toString());
    }

    /**
     * String.valueOf turns a missing suite attribute into the text "null" rather than a null
     * reference.
     */
    public String getTestExecutionPlanUUID() {
        return String.valueOf(result.getTestContext().getSuite().getAttribute("__test.exec.tep.uuid"));
    }

    /**
     * Only a "true" parameter (any case) forces true. A "false" parameter does not force false; it
     * falls through to GTAF and then to the BenchmarkCapable interface.
     */
    public boolean isBenchmarkCapable() {
        String benchmark = getParameter("benchmark");
        if (StringUtils.equalsIgnoreCase(benchmark, Boolean.TRUE.toString())) {
            return true;
        } else if (hasGTAFAnnotation()) {
            GTAF config = getInstance().getClass().getAnnotation(GTAF.class);
            return config.benchmark();
        } else if (getInstance() instanceof BenchmarkCapable) {
            return true;
        }
        return false;
    }

    @Override
    public Optional<String> dataFolder() {
        return Optional.fromNullable(getParameter("datafolder"));
    }

    /**
     * Any non-blank "strictEnv" decides alone: "true" (any case) gives true and every other value
     * gives false. A blank value defers to the superclass.
     */
    @Override
    public boolean validateEnvironment() {
        String strictCheck = getParameter("strictEnv");
        if (StringUtils.isNotBlank(strictCheck)) {
            return StringUtils.equalsIgnoreCase(strictCheck, Boolean.TRUE.toString());
        }

        return super.validateEnvironment();
    }

    /**
     * The GTAF delay wins over the superclass value, and no parameter is consulted.
     */
    @Override
    public int getDelay() {
        if (hasGTAFAnnotation()) {
            GTAF config = getInstance().getClass().getAnnotation(GTAF.class);
            return config.delay();
        }
        return super.getDelay();
    }

    @Override
    public ITestContext getTestContext() {
        return result.getTestContext();
    }

    @Override
    public Optional<String> binaryFilePath() {
        String binaryFilePath = getParameter(TestScriptConstants.TestScriptParams.BINARY_FILE_PATH.getParamValue());
        return Optional.fromNullable(binaryFilePath);
    }

    /**
     * When a binary file path is set, the script home is its absolute path and the script data is
     * its "data" subfolder, e.g. "/opt/s" gives home "/opt/s" and data "/opt/s/data". Without it,
     * the superclass context is used.
     */
    @Override
    public ScriptContext getScriptContext() {
        if (binaryFilePath().isPresent()) {
            return ImmutableScriptContext.Builder.start()
                    .withScriptData(Paths.get(binaryFilePath().get()).resolve("data").toString())
                    .withScriptHome(Paths.get(binaryFilePath().get()).toAbsolutePath().toString()).build();
        }
        return super.getScriptContext();
    }

    @Override
    public Optional<String> testManagerId() {
        String testManagerId = getParameter("testmanagerid");
        return Optional.fromNullable(testManagerId);
    }

    @Override
    public Optional<String> overrideProductLabel() {
        String productLabel = getParameter(TestScriptConstants.TestScriptParams.OVERRIDE_PRODUCT_LABEL.getParamValue());
        return Optional.fromNullable(productLabel);
    }

    @Override
    public Optional<String> overrideProductTag() {
        String productTag = getParameter(TestScriptConstants.TestScriptParams.OVERRIDE_PRODUCT_TAG.getParamValue());
        return Optional.fromNullable(productTag);
    }

    @Override
    public Optional<String> overrideAllContextVersion() {
        String overrideAllContextVesion = getParameter(TestScriptConstants.TestScriptParams.OVERRIDE_ALL_CONTEXT_VERSION.getParamValue());
        return Optional.fromNullable(overrideAllContextVesion);
    }

    /**
     * Reads the parameter keyed "agent.execution.parallel"; absent or null gives an empty
     * Optional.
     */
    @Override
    public Optional<String> parallelExecutionMetaData() {
        String metaDate = getParameter("agent.execution.parallel");
        return Optional.fromNullable(metaDate);
    }

    @Override
    public Optional<String> getBuildNo() {
        String buildNo = getParameter(TestScriptConstants.TestScriptParams.BUILD_NO.getParamValue());
        return Optional.fromNullable(buildNo);
    }
    
    @Override
    public Optional<String> getScriptExecutor() {
        String executor = getParameter(TestScriptConstants.TestScriptParams.SCRIPT_EXECUTOR.getParamValue());
        return Optional.fromNullable(executor);
    }

    @Override
    public Optional<String> getOrganization() {
        String organization = getParameter(TestScriptConstants.TestScriptParams.ORGANIZATION.getParamValue());
        return Optional.fromNullable(organization);
    }

    @Override
    public Optional<String> getResultId() {
        String resultId = getParameter(TestScriptConstants.TestScriptParams.RESULT_ID.getParamValue());
        return Optional.fromNullable(resultId);
    }
    
    @Override
    public Optional<String> getScriptExecutorPrettyName() {
        String executorPrettyName = getParameter(TestScriptConstants.TestScriptParams.SCRIPT_EXECUTOR_PRETTY_NAME.getParamValue());
        return Optional.fromNullable(executorPrettyName);
    }

    /**
     * Headers are built only for agent execution. The username is "agent@" plus the organization;
     * Guava's get throws IllegalStateException if that parameter is absent. The JSON holding
     * username and deviceid is stored on the VO, the whole VO is compressed by Toolbox.compress,
     * and it is Base64-encoded into a single "agentAuthVO" header. Outside agent execution an
     * empty Optional is returned.
     */
    @Override
    public Optional<Map<String, String>> getAuthHeaders() {
        if (Toolbox.isAgentExecution()) {
            AgentAuthVO agentAuthVO = new AgentAuthVO();
            agentAuthVO.setAgentUsername(AGENT_USERNAME_PREFIX + getOrganization().get());
            String deviceID = Toolbox.getSystemMacAddress();
            agentAuthVO.setDeviceID(deviceID);
            String json = new JSONObject().put("username", agentAuthVO.getAgentUsername()).put("deviceid", agentAuthVO.getDeviceID())
                    .toString();
            agentAuthVO.setJsonData(json);
            byte[] agentAuthVOAsBytes = Toolbox.compress(agentAuthVO);
            Map<String, String> headerVals = new HashMap<String, String>();
            headerVals.put("agentAuthVO", Base64.getEncoder().encodeToString(agentAuthVOAsBytes));
            return Optional.fromNullable(headerVals);
        }
        return Optional.fromNullable(null);
    }

    @Override
    public boolean isMobileCapable() {
        return getInstance().getClass().isAnnotationPresent(Mobile.class);
    }

    @Override
    public MobileScriptContext getMobileScriptContext() {
        return super.getMobileScriptContext();
    }

    @Override
    public Optional<String> getAPIUrl() {
        String apiUrl = getParameter(TestScriptConstants.TestScriptParams.MANAGER_URL.getParamValue());
        return Optional.fromNullable(apiUrl);
    }

    /**
     * Maps the annotation's orientation to the text "PORTRAIT" or "LANDSCAPE"; any other
     * Orientation value, or no annotation, gives null.
     */
    @Override
    public String getOrientation() {
        if (isMobileCapable()) {
            Mobile annotation = getInstance().getClass().getAnnotation(Mobile.class);
            if (annotation.orientation().equals(Orientation.PORTRAIT)) {
                return "PORTRAIT";
            } else if (annotation.orientation().equals(Orientation.LANDSCAPE)) {
                return "LANDSCAPE";
            }
            return null;
        }
        return null;
    }

    @Override
    public String getAppPath() {
        if (isMobileCapable()) {
            Mobile annotation = getInstance().getClass().getAnnotation(Mobile.class);
            return annotation.appPath();
        }
        return null;
    }

    @Override
    public String getWebAppUrl() {
        if (isMobileCapable()) {
            Mobile annotation = getInstance().getClass().getAnnotation(Mobile.class);
            return annotation.webUrl();
        }
        return null;
    }

    /**
     * Assembles Appium-style capabilities from the Mobile annotation, with Android and iOS
     * branches. It throws ApplicationNotSelectedException or IllegalFileException when no usable
     * application can be determined.
     */
    @Override
    public DesiredCapabilities getMobileCapabilities() {
        DesiredCapabilities capabilities = new DesiredCapabilities();
        DevicePlatform platformName = getPlatformName();
        ApplicationType appType = getMobileApplicationType();
        String orientation = getOrientation();
        String appPath = getAppPath();
        String url = getWebAppUrl();
        String deviceName = "";
        String avdName;
        String browserName = getMobileBrowser();
        // An app counts as pre-installed when a bundleId or appActivity is set; otherwise a
        // MOBILE_WEB run without a web URL is rejected before any capability is set.
        if (StringUtils.isNotEmpty(getBundleId()) || StringUtils.isNotEmpty(getAppActivity()) && StringUtils.isNotEmpty(getAppActivity())) {
            Alarm.info("[DriverScript] Running with pre-installed application");
        } else if (getMobileApplicationType().equals(ApplicationType.MOBILE_WEB) && StringUtils.isEmpty(url)) {
            throw new ApplicationNotSelectedException("Please select an application (iOS/Android) file to run the test(s)");
        }
        // Guava returns the text after the last dot of the file name, or "" when there is none,
        // e.g. "builds/app.apk" gives "apk"; the checks below compare this ignoring case.
        String fileExtension = Files.getFileExtension(appPath);
        // Real devices get an empty avd name; emulator runs use the first emulator listed in the
        // annotation.
        if (isRealDevice()) {
            avdName = "";
        } else {
            avdName = getEmulator();
        }
        getParameter("capsinsuiteoverridable", Boolean.TRUE.toString());
        capabilities.setCapability("platformName", platformName.name());
        capabilities.setCapability("orientation", orientation);
        // The Android branch takes the device name from the "default.android.device.name"
        // configuration entry. Mobile web uses the browser with nativeWebScreenshot; apps use
        // appPackage/appActivity when an activity is set, otherwise the file must end in .apk.
        if (isAndroid()) {
            deviceName = Toolbox.getConfiguration().getString("default.android.device.name");
            capabilities.setCapability("avd", avdName);
            capabilities.setCapability("autoGrantPermissions", getAutoGrantPermissions());
            if (appType.equals(ApplicationType.MOBILE_WEB)) {
                capabilities.setCapability("browserName", browserName);
                capabilities.setCapability("nativeWebScreenshot", true);
            } else {
                if (StringUtils.isNotEmpty(getAppActivity()) && StringUtils.isNotEmpty(getAppActivity())) {
                    capabilities.setCapability("appPackage", getAppPackage());
                    capabilities.setCapability("appActivity", getAppActivity());
                } else if (!fileExtension.equalsIgnoreCase("apk")) {
                    throw new IllegalFileException("Selected File is not a ANDROID Application");
                }
            }
            // The DEFAULT automator is replaced by UiAutomator2 on Android; any other choice is
            // passed through by its automator string.
            if (!getAutomatorName().equals(AutomatorName.DEFAULT)) {
                capabilities.setCapability("automationName", getAutomatorName().getAutomator());
            } else {
                capabilities.setCapability("automationName", AutomatorName.ANDROID_UIAUTOMATOR2.getAutomator());
            }
            // appWaitActivity and appWaitDuration are sent only together, and only when a wait
            // activity is set.
            if (StringUtils.isNotEmpty(getAppWaitActivity())) {
                capabilities.setCapability("appWaitActivity", getAppWaitActivity());
                capabilities.setCapability("appWaitDuration", getAppWaitDuration());
            }
        }
        if (isIOS()) {
            deviceName = Toolbox.getConfiguration().getString("default.ios.device.name");
            // On iOS the DEFAULT automator becomes XCUITest.
            if (!getAutomatorName().equals(AutomatorName.DEFAULT)) {
                capabilities.setCapability("automationName", getAutomatorName().getAutomator());
            } else {
                capabilities.setCapability("automationName", AutomatorName.IOS_XCUI_TEST.getAutomator());
            }
            // Looks for a simulator whose name matches avdName ignoring case and sets the udid of
            // the first match; with no match, no udid is set here.
            Set<EmulatorVO> stringDeviceList = SimulatorUtil.getDeviceList();
            stringDeviceList.stream().filter(simulator -> simulator.getEmulatorName().equalsIgnoreCase(avdName)).map(IDObject::getUdid).findFirst()
                    .ifPresent(udid -> capabilities.setCapability("udid", udid));

            if (appType.equals(ApplicationType.MOBILE_WEB)) {
                capabilities.setCapability("browserName", browserName);

            } else {
                // A bundleId selects an installed app; otherwise the file must be an .ipa or .zip,
                // or IllegalFileException is thrown.
                if (StringUtils.isNotEmpty(getBundleId())) {
                    capabilities.setCapability("bundleId", getBundleId());
                } else if (!(fileExtension.equalsIgnoreCase("ipa") || fileExtension.equalsIgnoreCase("zip"))) {
                    throw new IllegalFileException("Selected File is not a iOS Application");
                }

            }
            capabilities.setCapability("autoAcceptAlerts", getAutoAcceptAlerts());
        }
        // Hybrid apps get autoWebview as the string "true", not a boolean.
        if (appType.equals(ApplicationType.HYBRID)) {
            capabilities.setCapability("autoWebview", Boolean.TRUE.toString());
        }
        // deviceName stays "" when the platform is neither Android nor iOS.
        capabilities.setCapability("deviceName", deviceName);
        // Reduces to "no bundleId and no appActivity", the same test as the pre-installed check
        // above, so "app" is sent only when the app is installed from appPath.
        if (!StringUtils.isNotEmpty(getBundleId()) && (!StringUtils.isNotEmpty(getAppActivity()) || !StringUtils.isNotEmpty(getAppActivity()))) {
            capabilities.setCapability("app", appPath);
        }
        // Runs after the iOS simulator lookup, so a real device's annotated UDID replaces any udid
        // set there.
        if (isRealDevice()) {
            capabilities.setCapability("udid", getUDID());
        }
        capabilities.setCapability("noReset", noReset());
        capabilities.setCapability("fullReset", fullReset());
        return capabilities;
    }

    /**
     * Same precedence as getScreenshotsEnabled, but the fallback reads the Mobile annotation
     * instead of GTAF.
     */
    @Override
    public boolean getMobileScreenshotsEnabled() {
        String screenshots = getParameter("screenshots");
        if (StringUtils.isNotBlank(screenshots)) {
            return Boolean.valueOf(screenshots);
        } else if (isMobileCapable()) {
            Mobile config = getInstance().getClass().getAnnotation(Mobile.class);
            return config.screenshotsEnabled();
        }
        return true;
    }

    public ApplicationType getMobileApplicationType() {
        if (isMobileCapable()) {
            Mobile annotation = getInstance().getClass().getAnnotation(Mobile.class);
            return annotation.type();
        }
        return null;
    }

    /**
     * True only for Mobile-annotated Android classes whose annotation enables it; iOS always gets
     * false.
     */
    @Override
    public boolean getAutoGrantPermissions() {
        if (isMobileCapable() && isAndroid()) {
            Mobile annotation = getInstance().getClass().getAnnotation(Mobile.class);
            return annotation.autoGrantPermission();
        }
        return false;
    }

    /**
     * The iOS counterpart: false for every non-iOS platform regardless of the annotation.
     */
    @Override
    public boolean getAutoAcceptAlerts() {
        if (isMobileCapable() && isIOS()) {
            Mobile annotation = getInstance().getClass().getAnnotation(Mobile.class);
            return annotation.autoAcceptAlerts();
        }
        return false;
    }

    /**
     * Takes the first entry of emulators(); an empty array makes this throw
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public String getEmulator() {
        if (isMobileCapable()) {
            Mobile annotation = getInstance().getClass().getAnnotation(Mobile.class);
            return annotation.emulators()[0];
        }
        return null;
    }

    @Override
    public boolean isRealDevice() {
        if (isMobileCapable()) {
            Mobile annotation = getInstance().getClass().getAnnotation(Mobile.class);
            return annotation.deviceType() == DeviceType.REAL;
        }
        return false;
    }

    @Override
    public boolean noReset() {
        if (isMobileCapable()) {
            Mobile annotation = getInstance().getClass().getAnnotation(Mobile.class);
            return annotation.noReset();
        }
        return false;
    }

    @Override
    public boolean fullReset() {
        if (isMobileCapable()) {
            Mobile annotation = getInstance().getClass().getAnnotation(Mobile.class);
            return annotation.fullReset();
        }
        return false;
    }

    /**
     * Reads the annotation without the isMobileCapable guard, so this requires a Mobile-annotated
     * test class; the same holds for the bundleId, appPackage and appActivity getters below.
     */
    @Override
    public String getUDID() {
        Mobile annotation = getInstance().getClass().getAnnotation(Mobile.class);
        return annotation.UDID();
    }

    @Override
    public String getBundleId() {
        Mobile annotation = getInstance().getClass().getAnnotation(Mobile.class);
        return annotation.bundleId();
    }

    @Override
    public String getAppPackage() {
        Mobile annotation = getInstance().getClass().getAnnotation(Mobile.class);
        return annotation.appPackage();
    }

    @Override
    public String getAppActivity() {
        Mobile annotation = getInstance().getClass().getAnnotation(Mobile.class);
        return annotation.appActivity();
    }

    @Override
    public Optional<String> getOrganizationId() {
        return Optional.fromNullable(getParameter(TestScriptConstants.TestScriptParams.ORGANIZATION_ID.getParamValue()));
    }

    /**
     * Gets a driver from getMobileDriverProvider(), opens the annotation's web URL in it and
     * returns that driver to the caller.
     */
    @Override
    public MobileDriver setMobileWebURL() {
        MobileDriver driver = getMobileDriverProvider().get();
        driver.get(getWebAppUrl());
        return driver;
    }

    @Override
    public String getAppWaitActivity() {
        if (isMobileCapable()) {
            Mobile annotation = getInstance().getClass().getAnnotation(Mobile.class);
            return annotation.appWaitActivity();
        }
        return null;
    }

    /**
     * Like getUDID, reads the annotation without a guard, so it requires a Mobile-annotated class.
     */
    @Override
    public int getAppWaitDuration() {
        Mobile annotation = getInstance().getClass().getAnnotation(Mobile.class);
        return annotation.appWaitDuration();
    }

    /**
     * Returns DEFAULT when the class has no Mobile annotation, which getMobileCapabilities then
     * maps to a platform automator.
     */
    @Override
    public AutomatorName getAutomatorName() {
        if (isMobileCapable()) {
            Mobile annotation = getInstance().getClass().getAnnotation(Mobile.class);
            return annotation.automatorName();
        }
        return AutomatorName.DEFAULT;
    }

    @Override
    public DevicePlatform getPlatformName() {
        if (isMobileCapable()) {
            Mobile annotation = getInstance().getClass().getAnnotation(Mobile.class);
            return annotation.platform();
        }
        return null;
    }

    /**
     * Used by getMobileCapabilities and getAutoAcceptAlerts to pick the iOS branch; false without
     * the annotation.
     */
    private boolean isIOS() {
        if (isMobileCapable()) {
            Mobile annotation = getInstance().getClass().getAnnotation(Mobile.class);
            return annotation.platform().equals(DevicePlatform.IOS);
        }
        return false;
    }

    /**
     * Android counterpart of isIOS, used for the Android capability branch and
     * getAutoGrantPermissions.
     */
    private boolean isAndroid() {
        if (isMobileCapable()) {
            Mobile annotation = getInstance().getClass().getAnnotation(Mobile.class);
            return annotation.platform().equals(DevicePlatform.ANDROID);
        }
        return false;
    }

    /**
     * A blank "mobileDelegate" parameter gives the LOCAL mobile provider; any non-blank value
     * gives null.
     */
    @Override
    public MobileDriverProvider getMobileDriverProvider() {
        String delegate = getParameter("mobileDelegate");
        if (StringUtils.isBlank(delegate)) {
            return MobileDriverDelegates.LOCAL.get();
        }
        return null;
    }

    /**
     * Supplies the browserName capability for MOBILE_WEB runs on both platforms.
     */
    @Override
    public String getMobileBrowser() {
        if (isMobileCapable()) {
            Mobile annotation = getInstance().getClass().getAnnotation(Mobile.class);
            return annotation.browserName();
        }
        return null;

    }
}
