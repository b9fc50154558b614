/*
 * Launches a desktop application from a script command loaded for the screen class, checks that
 * its process appeared, then finds the application's top-level window and attaches a window driver
 * to it. The window is looked up first through the screen class's FindScreenBy locator, polling
 * the root desktop driver until a timer runs out. If that gives no driver and the window is not
 * marked as a terminal window, the code falls back to the process id, found by process-name
 * prefix, and an XPath on ProcessId. start() launches the application and then calls
 * findAndAttach. switchApp re-attaches by window title instead. Attached drivers go into the
 * instance field, the per-screen driver map and the test cache.
 */
package com.normeria.testautomation.runtime.core.api.desktop;

import com.normeria.krypton.security.commands.SafeCommand;
import com.normeria.krypton.security.commands.SafeCommandLoader;
import com.normeria.testautomation.runtime.annotations.AppPath;
import com.normeria.testautomation.runtime.annotations.FindScreenBy;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.api.Actions;
import com.normeria.testautomation.runtime.core.util.desktop.DesktopAppStarterHelper;
import com.normeria.testautomation.runtime.drivers.DesktopDriverFactory;
import com.normeria.testautomation.runtime.drivers.WindowsAppiumDriver;
import com.normeria.testautomation.runtime.testng.exception.KryptonException;
import com.normeria.testautomation.runtime.testng.exception.desktop.DesktopAppException;
import com.normeria.testautomation.runtime.testng.exception.desktop.DesktopElementNotFoundException;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.jutils.jprocesses.JProcesses;
import org.jutils.jprocesses.model.ProcessInfo;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.sikuli.script.App;

public class BaseDesktopApplication implements DesktopAppllication {
	/**
	 * UI attribute read from the found window; its decimal text is turned into hex before
	 * attaching, in getDriverForWindow.
	 */
	private static final String WINDOW_HANDLE_ATTR = "NativeWindowHandle";
	private static final Pattern REGEX_APP_PATH = Pattern.compile("(%)(\\w[^%]*)(%)");
	private static final String ERROR_MESSAGE_APP_PATH_ANNOTATION = "The field is inaccessible Or the specified object is not an instance of the class.";
	private static final String ERROR_MESSAGE_APP = "DesktopScreen is out of specifiction! Please mention the application path with "
			+ "DesktopScreen(com.normeria.testautomation.runtime.annotations.DesktopScreen) annotaion.";
	private static final String DOT_SEPERATOR = ".";
	private String name;
	private String screenName;
	private String nativeWindowHandleId;
	private String appPath;
	/**
	 * Set from FindScreenBy.isTerminalWindow in findDriverByFindBy; when true, both the locator
	 * search and the PID fallback are skipped, so findAndAttach attaches nothing new.
	 */
	private boolean isWindowACommandWindow;
	/**
	 * Loaded once in init from the screen class; its command text drives the launch, the
	 * process-prefix lookup and the PID fallback condition.
	 */
	private SafeCommand scriptCommand;
	private Class<? extends DesktopScreen> screenClass;
	/**
	 * Most recently attached window driver, overwritten by getDriverForWindow and
	 * findAndAttachWindow.
	 */
	WindowsAppiumDriver windowsAppiumDriver;
	/**
	 * Flipped to true by the timer thread once FindScreenBy.maxWait has passed; the polling loop
	 * in findDriverByFindBy stops on it.
	 */
	private boolean timerCompleted;

	public BaseDesktopApplication(Class<? extends DesktopScreen> screenClass) {
		this.screenClass = screenClass;
		init();
		this.screenName = screenClass.getName();
	}

	private void init() {
		this.scriptCommand = SafeCommandLoader.getInstance(SafeCommandLoader.ScriptType.APP_PATH_SCRIPT, screenClass).load();
	}

	/**
	 * The cache entry gets the local driver, which stays null when neither branch attaches, while
	 * the return value is the instance field.
	 */
	WindowsAppiumDriver findAndAttach() {
		WindowsAppiumDriver driver = findDriverByFindBy();
		if (driver != null) {
			this.windowsAppiumDriver = driver;
		} else if (!isWindowACommandWindow && StringUtils.isNotBlank(SafeCommand.toCommand(scriptCommand)))
			{
			// Reached only when the locator search gave no driver, the window is not a terminal
			// window and the command text is not blank.
			driver = findDriverByPID();
			if (driver == null) {
				throw new DesktopAppException(
						"Unable to find the application window! \nPlease could be resovled by providing @FindScreenBy "
								+ "in the Screen Object with a proper locator for the application window!");
			}
			this.windowsAppiumDriver = driver;
		}
		TestCache.set("__test.current.desktop.app.driver", driver);
		return this.windowsAppiumDriver;
	}

	private WindowsAppiumDriver findDriverByPID() {
		// The PID lookup takes the first process whose name matches the prefix, so any other
		// running instance of the same application may be picked instead.
		Actions.logger().warn("PLEASE MAKE SURE THAT ALL UNWANTED APPLICATIONS HAVE BEEN CLOSED!");
		String processNamePrefix = DesktopHelperUtil.getProcessPrefix(SafeCommand.toCommand(scriptCommand));
		WebElement element = getWindowElement(processNamePrefix);
		return getDriverForWindow(element);
	}

	private WebElement getWindowElement(String processNamePrefix) {
		WebElement element = null;
		WindowsAppiumDriver root;
		// getProcessId yields null for a blank prefix or no match; the null element then makes
		// getDriverForWindow throw DesktopElementNotFoundException.
		Optional<String> processId = Optional.ofNullable(getProcessId(processNamePrefix));
		if (!processId.isPresent()) {
			return element;
		}
		String pid = processId.get();
		System.out.println("Try to find the application using PID = " + pid);
		root = DesktopDriverFactory.getOrCreateDriverForRoot();
		// Up to three lookups; the 1000 ms sleep runs after every lookup, including a successful
		// one, so this path always waits at least one second.
		int maxRetries = 3;
		do {
			element = root.findElement(By.xpath("//Window[@ProcessId='" + pid + "']"));
			maxRetries--;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		} while (element == null && maxRetries > 0);
		return element;
	}

	private WindowsAppiumDriver findDriverByFindBy() {
		WindowsAppiumDriver driver = null;
		// Without the annotation the method only logs a warning and returns null, leaving
		// findAndAttach to try the PID route.
		if (screenClass.isAnnotationPresent(FindScreenBy.class)) {
			WebElement element = null;
			WindowsAppiumDriver root;
			FindScreenBy findScrBy = screenClass.getDeclaredAnnotation(FindScreenBy.class);
			this.isWindowACommandWindow = findScrBy.isTerminalWindow();
			if (this.isWindowACommandWindow) {
				return driver;
			}
			// KryptonByBuilder turns the annotation's findBy value into a Selenium By.
			By by = new KryptonByBuilder(findScrBy.findBy()).buildBy();
			// The task fires once after maxWait milliseconds; with maxWait 10000 and a 200 ms
			// pause, the loop polls about 50 times before giving up.
			Timer timer = new Timer(false);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timerCompleted = true;
				}
			}, findScrBy.maxWait());
			root = DesktopDriverFactory.getOrCreateDriverForRoot();
			do {
				element = root.findElement(by);
				if (element != null) {
					// Cancelling on success stops the task from setting timerCompleted later.
					timer.cancel();
					break;
				}

				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
			} while (element == null && !timerCompleted);
			// A null element after a timeout gets the message with the wait time; otherwise the
			// generic message is used.
			if (element == null) {
				if (timerCompleted) {
					throw new DesktopAppException(
							"Unable to find the application window within the provided time! Time = "
									+ findScrBy.maxWait());
				} else
					throw new DesktopAppException("Unable to find the application window!");
			}
			driver = getDriverForWindow(element);
			return driver;
		}
		Actions.logger()
				.warn("Please provide the @FindScreenBy annotation in the Screen Class with proper locator "
						+ "of the application window!");
		return driver;

	}

	/**
	 * Converts the decimal NativeWindowHandle to hex, e.g. "132456" becomes "20568", attaches that
	 * handle to the root driver and registers the driver under screenName; a null element throws
	 * instead.
	 */
	private WindowsAppiumDriver getDriverForWindow(WebElement element) {
		WindowsAppiumDriver driver = null;
		if (element != null) {
			String nativeId = element.getAttribute(WINDOW_HANDLE_ATTR);
			String windowHandleId = Integer.toHexString(Integer.parseInt(nativeId));
			this.windowsAppiumDriver = DesktopDriverFactory.attachWindowToRoot(windowHandleId);
			driver = this.windowsAppiumDriver;
			TestCache.getDesktopDriverMap().put(screenName, driver);
		} else
			throw new DesktopElementNotFoundException("Application window is not found!");
		return driver;
	}

	/**
	 * Launches, pauses, then confirms a matching process exists before attaching; a blank command
	 * throws at once and a missing process throws after the checks.
	 */
	public void start() {
		if (StringUtils.isNotBlank(SafeCommand.toCommand(scriptCommand))) {
			DesktopAppStarterHelper.startApplication(this.scriptCommand);
			DesktopHelperUtil.sleep(5);
			if (isAppOpenedSuccessfully(SafeCommand.toCommand(scriptCommand))) {
				findAndAttach();
			} else
				throw new KryptonException("Application open failed. May be APP_PATH is wrong!");
		} else
			throw new KryptonException(
					"Application open failed. You must provide the APP_PATH. Please verify!");
	}

	private boolean isAppOpenedSuccessfully(String appPath) {
		String processNamePrefix = DesktopHelperUtil.getProcessPrefix(appPath);
		// Checks for the process up to four times, pausing between misses. The first pid found, and
		// every process of the same name (an app opened again runs beside the first one), are
		// recorded as opened applications.
		for (int i = 0; i < 4; i++) {
			Optional<String> pid = Optional.ofNullable(getProcessId(processNamePrefix));
			if (pid.isPresent()) {
				TestCache.OPENEDAPPLICATIONS.add(pid.get());
				List<ProcessInfo> processes = JProcesses.getProcessList();
				processes.stream().filter(p -> pid.get().equals(p.getPid())).findFirst().ifPresent(found -> processes.stream()
						.filter(p -> found.getName().equals(p.getName())).forEach(p -> TestCache.OPENEDAPPLICATIONS.add(p.getPid())));
				return true;
			} else {
				DesktopHelperUtil.sleep(5);
			}
		}

		// Reached after four misses, which makes start throw KryptonException.
		return false;
	}

	/**
	 * Returns the pid of the first listed process whose name contains the prefix plus ".", e.g.
	 * prefix "app" matches "app.exe". findFirst keeps list order even on a parallel stream. If no
	 * name matches, any process whose command line contains the bare prefix is used.
	 */
	private String getProcessId(String processNamePrefix) {
		String pid = null;
		List<ProcessInfo> processesList;
		if (StringUtils.isBlank(processNamePrefix)) {
			return pid;
		}
		processesList = JProcesses.getProcessList();
		Optional<ProcessInfo> processInfor = processesList
				.parallelStream().filter(p -> StringUtils.isNotBlank(p.getName()) && p.getName().contains(processNamePrefix + DOT_SEPERATOR))
				.findFirst();
		pid = (processInfor.isPresent()) ? processInfor.get().getPid() : getPidUsingCommand(processesList, processNamePrefix);
		Actions.logger().info("[DEBUG] Process id : " + pid);
		return pid;
	}

	private String getPidUsingCommand(List<ProcessInfo> processesList,
			String processNamePrefix) {
		Optional<ProcessInfo> processInfor = processesList
				.parallelStream().filter(p -> StringUtils.isNotBlank(p.getCommand()) && p.getCommand().contains(processNamePrefix))
				.findFirst();
		return (processInfor.isPresent()) ? processInfor.get().getPid() : null;
	}

	@SuppressWarnings("unused")
	private <T extends DesktopScreen> String getAnnotatedAppPath(Class<T> screen) {
		String annotatedAppPath = null;

		Field[] fields = screen.getFields();

		for (Field f : fields) {
			Object object = f.getAnnotation(AppPath.class);
			if (object == null) {
				continue;
			}
			try {
				annotatedAppPath = (String) f.get(null);
			} catch (IllegalArgumentException | IllegalAccessException e) {
				throw new KryptonException(ERROR_MESSAGE_APP_PATH_ANNOTATION);
			}
			break;
		}
		return replaceEnvVar(annotatedAppPath);
	}

	private String replaceEnvVar(String annotatedAppPath) {
		if (annotatedAppPath != null) {
			Matcher matcher = REGEX_APP_PATH.matcher(annotatedAppPath);
			while (matcher.find()) {
				String systemVar = matcher.group(1) + matcher.group(2) + matcher.group(3);
				String repalceVar = Toolbox.getEnvProperty(matcher.group(2));
				annotatedAppPath = annotatedAppPath.replace(systemVar, repalceVar);
			}
		}

		return annotatedAppPath;
	}

	@Override
	public String getName() {
		return name;
	}
	@Override
	public File getExecutable() {
		return null;
	}

	@Override
	public String getApplicationId() {
		return null;
	}

	public String getNativeWindowHandleId() {
		return nativeWindowHandleId;
	}

	public void setNativeWindowHandleId(String nativeWindowHandleId) {
		this.nativeWindowHandleId = nativeWindowHandleId;
	}
	public String getAppPath() {
		return appPath;
	}
	public void setAppPath(String appPath) {
		this.appPath = appPath;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getScreenName() {
		return screenName;
	}
	/**
	 * Attaches the driver first, so a title with no matching window throws before the Sikuli App
	 * focuses that title.
	 */
	public void switchApp(String windwoTitle) {
		findAndAttachWindow(windwoTitle);
		App app = new App(windwoTitle);
		app.focus();
	}
	private void findAndAttachWindow(String windwoTitle) {
		WindowsAppiumDriver root = DesktopDriverFactory.getOrCreateDriverForRoot();
		WebElement element = root.findElementByName(windwoTitle);
		WindowsAppiumDriver	driver = getDriverForWindow(element);
		if (driver != null) {
			this.windowsAppiumDriver = driver;
		}
	}

}
