/*
 * Keeps every piece of per-test state in one map bound to the running thread, so tests on
 * different threads never see each other's values. The session code installs the map before a test
 * and clears it afterwards, and every typed accessor goes through get and set. Several getters
 * build their value on first use and store it back, so the first call in a test pays for starting
 * a driver, a logger, a folder or a list. Work handed to another thread sees a closed cache,
 * because a plain ThreadLocal is not inherited by child threads.
 */
package com.normeria.testautomation.runtime.core;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.FileAppender;

import com.google.common.base.Optional;
import com.google.common.base.Stopwatch;
import com.google.common.base.Supplier;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.normeria.testautomation.runtime.bo.Credential;
import com.normeria.testautomation.runtime.bo.FileAttachment;
import com.normeria.testautomation.runtime.bo.Organization;
import com.normeria.testautomation.runtime.bo.PageTrace;
import com.normeria.testautomation.runtime.core.persistence.Procedure;
import com.normeria.testautomation.runtime.drivers.DriverProvider;
import com.normeria.testautomation.runtime.drivers.WindowsAppiumDriver;
import com.normeria.testautomation.runtime.mobile.core.MobileScriptContext;
import com.normeria.testautomation.runtime.mobile.driver.MobileDriverProvider;
import com.normeria.testautomation.runtime.mobile.enums.ApplicationType;
import com.normeria.testautomation.runtime.mobile.enums.DevicePlatform;

import io.appium.java_client.MobileDriver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.grep4j.core.model.Profile;
import org.grep4j.core.model.ServerDetails;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.slf4j.LoggerFactory;
import org.testng.ITestContext;

/**
 * State of the test running on the current thread. ScriptSession.open fills the map and
 * ScriptSession.close removes it; while no map is set the cache is closed, getters answer null (or
 * false, or an absent Optional) and setters do nothing.
 */
public class TestCache {

	/**
	 * PIDs of the desktop applications opened by any test; killed at JVM shutdown.
	 */
	public static final Collection<String> OPENEDAPPLICATIONS = ConcurrentHashMap.newKeySet();

	/**
	 * Protected, so the session code in this package can install and remove the map; a thread the
	 * test starts itself gets null here and sees the cache as closed.
	 */
	protected static ThreadLocal<Map<String, Object>> cache = new ThreadLocal<Map<String, Object>>();

	/* Keys set by ScriptSession.open */
	private static final String UUID = "__test.exec.uuid";
	/**
	 * These key strings are the contract with whatever writes the map directly, so changing a
	 * value on one side only leaves the matching getter returning null.
	 */
	private static final String TEP_UUID = "__test.exec.tep.uuid";
	private static final String SCRIPT_NAME = "__test.exec.script.name";
	private static final String SELENIUM_HUB_URL = "__selenium.hub.url";
	private static final String STOPWATCH = "__stopwatch";
	private static final String ATTACHMENTS = "__test.attachments";
	private static final String PAGE_TRACES = "__test.page.trace.list";
	private static final String WINDOW_STACK = "__test.browser.window.stack";
	private static final String DATA_FOLDER = "__test.data.folder";
	private static final String DELAY = "__test.action_delay";
	private static final String IMPLICITLY_WAIT_TIME = "__test.implicitlyWaitTime";
	private static final String PAGE_LOAD_TIMEOUT = "__test.pageLoadTimeout";
	private static final String SCRIPT_TIMEOUT = "__test.scriptTimeout";
	private static final String SCRIPT_CONTEXT = "__script.context";
	private static final String TEST_MANAGER_ID = "__test.manager.id";
	private static final String PARALLEL_EXECUTION = "_agent.execution.parallel";
	private static final String WEB_DRIVER_PROVIDER = "__web.driver.provider";
	private static final String OVERRIDE_PRODUCT_LABEL = "__override.product.label";
	private static final String OVERRIDE_PRODUCT_TAG = "__override.product.tag";
	private static final String OVERRIDE_ALL_CONTEXT_VERSION = "__override.all.context.version";
	private static final String BUILD_NO = "__build.no";
	private static final String SCRIPT_EXECUTOR = "__script.executor";
	private static final String TEST_CASE_ID = "_test.case.id";
	private static final String SCRIPT_EXECUTOR_PRETTY_NAME = "__script.executor.pretty.name";
	private static final String ORGANIZATION = "__organization";
	private static final String APPIUM_HUB_URL = "__appium.hub.url";

	/* Keys set during the run */
	private static final String CURRENT_WINDOW_HANDLE = "__test.current.desktop.window.handle";
	private static final String LOGGER = "__test.logger";
	private static final String TEMP_DIR = "__test.temp.dir";
	private static final String ON_CLOSE_SUBSCRIBERS = "__test.on.close.subscribers";
	private static final String TEST_EXECUTION_PLAN = "__test.exec.tep.name";
	private static final String TEST_EXECUTION_PLAN_FULL_NAME = "__test.exec.tep.fullname";
	private static final String TEST_STATUS = "__test.status";
	private static final String TEST_TYPE = "__test.type";
	private static final String REASON = "__test.failed.reason";
	private static final String REASON_URL = "__test.failed.reason.url";
	private static final String FAILED_LINE = "__test.failed.line";
	private static final String DRY_RUN_MODE = "__test.dry.run.mode";
	private static final String SCREENSHOTS_ENABLED = "__test.screenshots.enabled";
	private static final String MOBILE_SCREENSHOTS_ENABLED = "__mobile.screenshots.enabled";
	private static final String BENCHMARK_CAPABLE = "__test.benchmark.capable";
	private static final String PROFILE_FIXTURE = "__test.benchmark.profile";
	private static final String ENV = "__test.env";
	private static final String GTN_ORG = "__test.gtn.org";
	private static final String FTEID = "__test.fteid";
	private static final String BUILD_INFO = "__build.info";
	private static final String USER_CREDENTIALS = "__test.user.credentials";
	private static final String MOBILE_SCRIPT_CONTEXT = "__mobile.script.context";
	private static final String WEB_DRIVER = "__web.driver";
	private static final String CAPABILITIES = "__test.capabilities";
	private static final String TEST_CONTEXT = "__test.context";
	private static final String MOBILE_DRIVER = "__mobile.driver";
	private static final String MOBILE_DRIVER_PROVIDER = "__mobile.driver.provider";
	private static final String MOBILE_CAPABILITIES = "__mobile.capabilities";
	private static final String MOBILE_PLATFORM = "__mobile.platform";
	private static final String MOBILE_APPLICATION_TYPE = "__mobile.application.type";
	private static final String DESKTOP_DRIVERS = "__desktop.driver.map";
	private static final String DESKTOP_ELEMENTS = "__desktop.element.map";

	/**
	 * A fixed name, so each test's log differs from others only by the uuid folder it is written
	 * into.
	 */
	private static final String EXECUTION_LOG = "EXECUTIONLOG.log";
	/**
	 * Each line holds date, level, thread, a shortened logger name and the caller's file and line.
	 * Printing file and line makes logback work out caller data for every event.
	 */
	private static final String LOG_PATTERN = "%date %level [%thread] %logger{10} [%file:%line] %msg%n";

	/* Generic access */

	public static boolean isOpen() {
		// Open means a map is bound to this thread; every accessor below depends on this, directly
		// or through get and set.
		return cache.get() != null;
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(String key) {
		// The cast is unchecked, so a value of the wrong type fails with ClassCastException at the
		// caller's assignment, not here.
		Map<String, Object> map = cache.get();
		return map == null ? null : (T) map.get(key);
	}

	public static void set(String key, Object value) {
		Map<String, Object> map = cache.get();
		// While closed, a write is dropped without error, so code running outside a test can call
		// the setters.
		if (map != null) {
			map.put(key, value);
		}
	}

	public static void remove(String key) {
		Map<String, Object> map = cache.get();
		if (map != null) {
			map.remove(key);
		}
	}

	/**
	 * Returns the value under key; when there is none, the supplier's value is stored there, so it
	 * is computed once per test. While closed, the supplier is called on each call.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getVal(String key, Supplier<?> supplier) {
		T value = get(key);
		// A supplier that returns null stores null, so the next call runs the supplier again.
		if (value == null) {
			value = (T) supplier.get();
			set(key, value);
		}
		return value;
	}

	private static boolean isTrue(String key) {
		// Boolean.TRUE.equals gives false for a missing key, a closed cache or a non-Boolean
		// value, so the flag getters never throw.
		return Boolean.TRUE.equals(get(key));
	}

	private static Optional<String> optional(String key) {
		// This cast is checked at once, so a non-String value under the key throws
		// ClassCastException from this method.
		return Optional.fromNullable((String) get(key));
	}

	/* Identity */

	public static String getUuid() {
		// getTestTempDir and makeLogger read this to name the test's folder and logger; it is null
		// while closed.
		return get(UUID);
	}

	public static String getScriptName() {
		return get(SCRIPT_NAME);
	}

	public static String getTestExecutionPlanUuid() {
		return get(TEP_UUID);
	}

	public static String getCurrentTestCaseId() {
		return get(TEST_CASE_ID);
	}

	public static String getTestExecutionPlan() {
		return get(TEST_EXECUTION_PLAN);
	}

	public static void setTestExecutionPlan(String testExecutionPlan) {
		set(TEST_EXECUTION_PLAN, testExecutionPlan);
	}

	public static String getTestExecutionPlanFullName() {
		return get(TEST_EXECUTION_PLAN_FULL_NAME);
	}

	public static void setTestExecutionPlanFullName(String testExecutionPlanFullName) {
		set(TEST_EXECUTION_PLAN_FULL_NAME, testExecutionPlanFullName);
	}

	/* Output */

	/**
	 * The test's own logger, made on first use. Its appender named {@code File} writes
	 * EXECUTIONLOG.log in the test temp dir; the appender is stopped by an on-close subscriber,
	 * after the result has read the file.
	 */
	public static Logger getLogger() {
		// Checked first because makeLogger needs the uuid, the temp dir and the subscriber list,
		// none of which exist while the cache is closed.
		if (!isOpen()) {
			return null;
		}
		Logger logger = get(LOGGER);
		if (logger == null) {
			// Built once per test and stored, so later calls get the same instance and only one
			// file appender is ever added to it during a test.
			logger = makeLogger();
			set(LOGGER, logger);
		}
		return logger;
	}

	private static Logger makeLogger() {
		LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
		PatternLayoutEncoder encoder = new PatternLayoutEncoder();
		encoder.setPattern(LOG_PATTERN);
		encoder.setContext(loggerContext);
		// The encoder is started before the appender that uses it is started.
		encoder.start();

		final FileAppender<ILoggingEvent> fileAppender = new FileAppender<ILoggingEvent>();
		// Naming the appender after Toolbox.AppenderTypes.File lets it be found on the logger by
		// that name.
		fileAppender.setName(Toolbox.AppenderTypes.File.name());
		// Calling getTestTempDir here creates the uuid folder if it is missing, so the log file
		// has a parent directory.
		fileAppender.setFile(getTestTempDir().resolve(EXECUTION_LOG).toString());
		fileAppender.setContext(loggerContext);
		fileAppender.setEncoder(encoder);
		fileAppender.start();

		// The logback context caches loggers by name, so putting the uuid in the name gives each
		// test its own logger instead of a shared one.
		final Logger logger = loggerContext.getLogger("krypton.test." + getUuid());
		// Events below INFO are dropped before they reach the file.
		logger.setLevel(Level.INFO);
		logger.addAppender(fileAppender);
		// Registered so the file is closed when the session ends. The appender is detached before
		// it is stopped, so no further event reaches a stopped appender.
		getOnCloseSubscribers().add(new Procedure() {
			@Override
			public void execute() {
				logger.detachAppender(fileAppender);
				fileAppender.stop();
			}
		});
		return logger;
	}

	public static void attach(FileAttachment attachment) {
		List<FileAttachment> attachments = getAttachments();
		// The list comes from the session; while the cache is closed or before the list is set,
		// the attachment is dropped without error.
		if (attachments != null) {
			attachments.add(attachment);
		}
	}

	public static List<FileAttachment> getAttachments() {
		// Returns the stored list itself, the same object that attach adds to, or null.
		return get(ATTACHMENTS);
	}

	public static void addTrace(PageTrace trace) {
		List<PageTrace> traces = getPageTraces();
		if (traces != null) {
			traces.add(trace);
		}
	}

	public static List<PageTrace> getPageTraces() {
		return get(PAGE_TRACES);
	}

	private static Path processTempDir;

	/**
	 * Synchronized because several threads may ask at once while their caches are closed; the
	 * first caller creates the folder and all later calls reuse it for the life of the process.
	 */
	private static synchronized Path processTempDir() {
		if (processTempDir == null) {
			try {
				processTempDir = Files.createTempDirectory(Toolbox.getTempDirPath(), "gtaf");
			} catch (IOException e) {
				throw new UncheckedIOException("Failed to create a temp dir", e);
			}
			// Copied to a final local so the lambda can capture it. The hook deletes the folder
			// and its contents when the JVM exits, ignoring errors.
			final Path dir = processTempDir;
			Runtime.getRuntime().addShutdownHook(new Thread(() -> org.apache.commons.io.FileUtils.deleteQuietly(dir.toFile())));
		}
		return processTempDir;
	}

	/**
	 * The folder of this test's own files, {@code <temp dir>/<uuid>}, created on first use. With no
	 * test open (the bots), a folder of this process, deleted when it exits.
	 */
	public static Path getTestTempDir() {
		// Outside a test there is no uuid to name a folder, so the shared per-process folder is
		// used instead.
		if (!isOpen()) {
			return processTempDir();
		}
		Path dir = get(TEMP_DIR);
		if (dir == null) {
			// The folder is named by the test uuid, not by a random name, so files written by
			// separate calls in one test land together.
			dir = Toolbox.getTempDirPath().resolve(getUuid());
			try {
				// createDirectories also makes missing parents and does nothing when the folder
				// already exists.
				Files.createDirectories(dir);
			} catch (IOException e) {
				throw new UncheckedIOException("Failed to create the test temp dir " + dir, e);
			}
			set(TEMP_DIR, dir);
		}
		return dir;
	}

	public static Stopwatch getStopwatch() {
		return get(STOPWATCH);
	}

	/* Status */

	public static TestStatus getTestStatus() {
		return get(TEST_STATUS);
	}

	public static void setTestStatus(TestStatus testStatus) {
		set(TEST_STATUS, testStatus);
	}

	public static TestType getTestType() {
		return get(TEST_TYPE);
	}

	public static void setTestType(TestType testType) {
		set(TEST_TYPE, testType);
	}

	public static String getReason() {
		return get(REASON);
	}

	public static void setReason(String reason) {
		set(REASON, reason);
	}

	public static String getReasonUrl() {
		return get(REASON_URL);
	}

	public static void setReasonUrl(String reasonUrl) {
		set(REASON_URL, reasonUrl);
	}

	public static String getFailedLine() {
		return get(FAILED_LINE);
	}

	/**
	 * Procedures run by ScriptSession.close after the result is saved; the list is made on first
	 * use.
	 */
	public static List<Procedure> getOnCloseSubscribers() {
		if (!isOpen()) {
			return null;
		}
		List<Procedure> subscribers = get(ON_CLOSE_SUBSCRIBERS);
		if (subscribers == null) {
			// Made on first use, so a test that registers nothing gets an empty list. The stored
			// list itself is returned, so adding to it registers a procedure.
			subscribers = Lists.newArrayList();
			set(ON_CLOSE_SUBSCRIBERS, subscribers);
		}
		return subscribers;
	}

	/* Flags */

	public static boolean isDryRunMode() {
		return isTrue(DRY_RUN_MODE);
	}

	public static void setDryRunMode(boolean dryRunMode) {
		set(DRY_RUN_MODE, dryRunMode);
	}

	public static boolean screenshotsEnabled() {
		return isTrue(SCREENSHOTS_ENABLED);
	}

	public static void setScreenshotsEnabled(boolean screenshotsEnabled) {
		set(SCREENSHOTS_ENABLED, screenshotsEnabled);
	}

	public static boolean getMobileScreenshotsEnabled() {
		return isTrue(MOBILE_SCREENSHOTS_ENABLED);
	}

	public static void setMobileScreenshotsEnabled(boolean mobileScreenshotsEnabled) {
		set(MOBILE_SCREENSHOTS_ENABLED, mobileScreenshotsEnabled);
	}

	public static boolean isBenchmarkCapable() {
		return isTrue(BENCHMARK_CAPABLE);
	}

	public static void setBenchmarkCapable() {
		set(BENCHMARK_CAPABLE, true);
	}

	public static void setProfileFixture(Profile profile) {
		set(PROFILE_FIXTURE, profile);
	}

	/**
	 * The SSH server of the benchmark profile, or null without one.
	 */
	public static ServerDetails getServerDetails() {
		Profile profile = get(PROFILE_FIXTURE);
		return profile == null ? null : profile.getServerDetails();
	}

	/* Environment */

	public static Environment getEnv() {
		return get(ENV);
	}

	public static void setEnv(Environment env) {
		set(ENV, env);
	}

	public static Organization getGTNOrg() {
		return get(GTN_ORG);
	}

	public static void setGTNOrg(Organization organization) {
		set(GTN_ORG, organization);
	}

	public static String getFteid() {
		return get(FTEID);
	}

	public static void setFteid(String fteid) {
		set(FTEID, fteid);
	}

	/**
	 * The environment's base URL ending in "/", or null without an environment.
	 */
	public static String getBaseUrl() {
		Environment env = getEnv();
		// Both checks keep toExternalForm from being called on null.
		if (env == null || env.getBaseUrl() == null) {
			return null;
		}
		// The stored URL is formatted again, so a base URL set through setBaseUrl without a
		// trailing slash still comes back with one.
		return Environment.FORMATTED_BASE_URL.apply(env.getBaseUrl().toExternalForm());
	}

	public static String getBuildNo() {
		return get(BUILD_NO);
	}

	public static void setBuildNo(String buildNo) {
		set(BUILD_NO, buildNo);
	}

	public static String getBuildInfo() {
		return get(BUILD_INFO);
	}

	public static void setBuildInfo(String buildInfo) {
		set(BUILD_INFO, buildInfo);
	}

	public static Credential getUserCredentials() {
		return get(USER_CREDENTIALS);
	}

	public static void setUserCredentials(Credential credential) {
		set(USER_CREDENTIALS, credential);
	}

	public static ScriptContext getScriptContext() {
		return get(SCRIPT_CONTEXT);
	}

	public static MobileScriptContext getMobileScriptContext() {
		return get(MOBILE_SCRIPT_CONTEXT);
	}

	public static URL getSeleniumHubURL() {
		// The hub address is stored as text and parsed on every call, so a bad value shows up here
		// as IllegalStateException, not when it was stored.
		String hubUrl = get(SELENIUM_HUB_URL);
		if (hubUrl == null) {
			return null;
		}
		try {
			return new URL(hubUrl);
		} catch (MalformedURLException e) {
			throw new IllegalStateException("Selenium HUB URL is Malformed: " + hubUrl, e);
		}
	}

	public static Optional<URL> getAppiumHubURL() {
		// Unlike the Selenium hub, this key already holds a URL object, so nothing is parsed here.
		return Optional.fromNullable((URL) get(APPIUM_HUB_URL));
	}

	/* Optional values */

	public static Optional<String> getDataFolder() {
		// This key stores the Optional itself, as wrapped by setDataFolder; a closed cache or an
		// unset key gives absent.
		Optional<String> dataFolder = get(DATA_FOLDER);
		return dataFolder == null ? Optional.<String>absent() : dataFolder;
	}

	/**
	 * Optional.of rejects null with NullPointerException, so the data folder must be a real
	 * string.
	 */
	public static void setDataFolder(String dataFolder) {
		set(DATA_FOLDER, Optional.of(dataFolder));
	}

	public static Optional<String> getOverrideAllContextVersion() {
		// These getters read plain strings and wrap them on the way out, so the values stored
		// under their keys must be strings or null.
		return optional(OVERRIDE_ALL_CONTEXT_VERSION);
	}

	public static Optional<String> getOverrideProductLabel() {
		return optional(OVERRIDE_PRODUCT_LABEL);
	}

	public static Optional<String> getOverrideProductTag() {
		return optional(OVERRIDE_PRODUCT_TAG);
	}

	public static Optional<String> getScriptExecutor() {
		return optional(SCRIPT_EXECUTOR);
	}

	public static Optional<String> getScriptExecutorPrettyName() {
		return optional(SCRIPT_EXECUTOR_PRETTY_NAME);
	}

	public static Optional<String> getOrganization() {
		return optional(ORGANIZATION);
	}

	public static Optional<String> getParallelExecutionMetaData() {
		return optional(PARALLEL_EXECUTION);
	}

	public static Optional<String> getTestManagerId() {
		return optional(TEST_MANAGER_ID);
	}

	/* Timeouts */

	public static Long getImplicitlyWaitTime() {
		// Timeouts and the delay are boxed and null when unset, so unboxing the result without a
		// check throws NullPointerException.
		return get(IMPLICITLY_WAIT_TIME);
	}

	public static Long getScriptTimeout() {
		return get(SCRIPT_TIMEOUT);
	}

	public static Long getPageLoadTimeout() {
		return get(PAGE_LOAD_TIMEOUT);
	}

	public static Integer getDelay() {
		return get(DELAY);
	}

	/* Web driver */

	/**
	 * The current web driver; the first call of a test starts it with the session's driver
	 * provider.
	 */
	public static WebDriver getDriver() {
		if (!isOpen()) {
			return null;
		}
		WebDriver driver = get(WEB_DRIVER);
		if (driver == null) {
			// Without a provider the driver stays null and nothing is started.
			DriverProvider provider = get(WEB_DRIVER_PROVIDER);
			if (provider != null) {
				// A provider that returns null stores null, so the next call asks the provider
				// again.
				driver = provider.get();
				set(WEB_DRIVER, driver);
			}
		}
		return driver;
	}

	public static void setWebDriver(WebDriver driver) {
		set(WEB_DRIVER, driver);
	}

	/**
	 * True once a web driver was started for this test.
	 */
	public static boolean isDriverActive() {
		// Reads the key directly instead of calling getDriver, so the check never starts a
		// browser.
		return get(WEB_DRIVER) != null;
	}

	/**
	 * Returns the stored set itself, so changes made to it are changes to the cache.
	 */
	public static Set<String> windowStack() {
		return get(WINDOW_STACK);
	}

	public static String getCurrentWindowHandle() {
		return get(CURRENT_WINDOW_HANDLE);
	}

	/* Mobile driver */

	/**
	 * The current mobile driver; the first call of a test starts it with the mobile driver
	 * provider.
	 */
	@SuppressWarnings("rawtypes")
	public static MobileDriver getMobileDriver() {
		if (!isOpen()) {
			return null;
		}
		MobileDriver driver = get(MOBILE_DRIVER);
		if (driver == null) {
			MobileDriverProvider provider = get(MOBILE_DRIVER_PROVIDER);
			if (provider != null) {
				// The same lazy start as getDriver: if the provider returns null, the next call
				// tries again.
				driver = provider.get();
				set(MOBILE_DRIVER, driver);
			}
		}
		return driver;
	}

	@SuppressWarnings("rawtypes")
	public static void setMobileDriver(MobileDriver driver) {
		set(MOBILE_DRIVER, driver);
	}

	/**
	 * True once a mobile driver was started for this test.
	 */
	public static boolean isMobileDriverActive() {
		// Like isDriverActive, this reads the key and never starts a driver.
		return get(MOBILE_DRIVER) != null;
	}

	public static void setMobileDriverProvider(MobileDriverProvider provider) {
		set(MOBILE_DRIVER_PROVIDER, provider);
	}

	public static DesiredCapabilities getMobileCapabilities() {
		return get(MOBILE_CAPABILITIES);
	}

	public static void setMobileCapabilities(DesiredCapabilities capabilities) {
		set(MOBILE_CAPABILITIES, capabilities);
	}

	public static DevicePlatform getMobilePlatform() {
		return get(MOBILE_PLATFORM);
	}

	public static void setMobilePlatform(DevicePlatform platform) {
		set(MOBILE_PLATFORM, platform);
	}

	public static ApplicationType getMobileApplicationType() {
		return get(MOBILE_APPLICATION_TYPE);
	}

	public static void setMobileApplicationType(ApplicationType applicationType) {
		set(MOBILE_APPLICATION_TYPE, applicationType);
	}

	/* Shared */

	public static DesiredCapabilities getCapabilities() {
		return get(CAPABILITIES);
	}

	public static void setCapabilities(DesiredCapabilities capabilities) {
		set(CAPABILITIES, capabilities);
	}

	public static ITestContext getTestContext() {
		return get(TEST_CONTEXT);
	}

	public static void setTestContext(ITestContext testContext) {
		set(TEST_CONTEXT, testContext);
	}

	/* Desktop */

	/**
	 * Desktop drivers by application path or screen name, made on first use.
	 */
	public static Map<String, WindowsAppiumDriver> getDesktopDriverMap() {
		return getMap(DESKTOP_DRIVERS);
	}

	/**
	 * Desktop elements by locator, made on first use.
	 */
	public static Map<String, WebElement> getDesktopElementMap() {
		return getMap(DESKTOP_ELEMENTS);
	}

	/**
	 * Shared by both desktop maps. The map is made once per test and stored, so later calls return
	 * the same map, and its entries last until the cache is cleared.
	 */
	private static <V> Map<String, V> getMap(String key) {
		if (!isOpen()) {
			return null;
		}
		Map<String, V> map = get(key);
		if (map == null) {
			// A plain HashMap is enough because the map lives in one thread's cache.
			map = Maps.newHashMap();
			set(key, map);
		}
		return map;
	}
}
