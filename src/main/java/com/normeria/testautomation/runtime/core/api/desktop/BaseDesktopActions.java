/*
 * Carries out desktop UI actions for tests: clicks, typing, key presses, checkbox toggling, waits,
 * element lookup, screenshots and page dumps, all against the current Appium screen driver.
 * Element actions unwrap DefaultDesktopElementImpl to its WebElement and act on that. Waits come
 * from await, which builds a KryptonDesktopWait that polls every second and ignores missing or
 * stale elements. All driver access goes through ensureValidCurrentScreenDriver, which returns
 * null in image-based Sikuli mode and throws KryptonException when no screen driver exists. goTo
 * and switchApp build the screen, ensure a root driver, initialise its elements, then start or
 * switch an application and attach it to the screen.
 */
package com.normeria.testautomation.runtime.core.api.desktop;

import com.google.common.util.concurrent.Uninterruptibles;
import com.normeria.krypton.elements.DefaultElement;
import com.normeria.testautomation.runtime.annotations.Audit;
import com.normeria.testautomation.runtime.core.HasTimeouts;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.api.Actions;
import com.normeria.testautomation.runtime.core.api.EnvProfile;
import com.normeria.testautomation.runtime.core.api.Interactions;
import com.normeria.testautomation.runtime.core.api.KryptonDesktopWait;
import com.normeria.testautomation.runtime.core.util.ActionsUtil;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.core.util.desktop.DesktopExpectedConditions;
import com.normeria.testautomation.runtime.drivers.DesktopDriverFactory;
import com.normeria.testautomation.runtime.elements.desktop.DefaultDesktopElement;
import com.normeria.testautomation.runtime.elements.desktop.DefaultDesktopElementImpl;
import com.normeria.testautomation.runtime.pagefactory.KryptonPageFactory;
import com.normeria.testautomation.runtime.testng.exception.KryptonException;
import com.normeria.testautomation.runtime.visual.ui.ImageTextRecognizer;
import com.normeria.testautomation.runtime.visual.ui.PhysicalMonitorScreen;

import io.appium.java_client.AppiumDriver;

import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.Point;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;

public class BaseDesktopActions implements DesktopActionProvider {

	/**
	 * Message of the KryptonException thrown when there is no current screen driver.
	 */
	private static final String ERROR_MESSAGE_APP = "DesktopScreen is out of specifiction! Please mention the application path with DesktopScreen(com.normeria.testautomation.runtime.annotations.DesktopScreen) annotaion.";
	private static final String CURRENT_DESKTOP_APP = "__test.current.desktop.app.path";
	private static final Pattern REGEX_APP_PATH = Pattern.compile("(%)(\\w[^%]*)(%)");
	private static final String ERROR_MESSAGE_APP_PATH_ANNOTATION = "The field is inaccessible Or the specified object is not an instance of the class.";
	
	@Override
	public void init(String application, DesktopScreen desktopScreen) {
		// Binds the screen's element fields through KryptonScreenFactory.
		KryptonScreenFactory.initElements(desktopScreen);
	}

	@Override
	public void click(DefaultDesktopElement desktopElement) {
		// Uses the implicit wait time from HasTimeouts as the timeout.
		click(desktopElement, HasTimeouts.Helper.getImplicitlyWaitTime());
	}

	@Override
	public void click(DefaultDesktopElement desktopElement, long timeOutInSeconds) {
		try {
			// Waits until the element is clickable, polling each second, then clicks it; if the
			// element never becomes clickable, the wait's timeout failure propagates to the
			// caller.
			await(timeOutInSeconds).until(ExpectedConditions.elementToBeClickable(getElement(desktopElement))).click();
		} catch (WebDriverException e) {
			throw e;
		}
	}

	@Override
	public void doubleClick(DefaultDesktopElement desktopElement) {
		// Moves the pointer to the element's location, pauses, then double-clicks wherever the
		// pointer is, because null coordinates are passed to the mouse.
		final Point point = getLocation(desktopElement);
		DesktopActions.mouse().mouseMove(point.x, point.y);
		Actions.pause(2);
		DesktopDriverFactory.getCurrentScreenDriver().getMouse().doubleClick(null);
	}

	@Override
	public <T extends DesktopScreen> T goTo(Class<T> screen) {
		// Order matters: the screen is created, a root driver is ensured, and elements are bound
		// before the application is started and attached to the screen.
		final T page = KryptonScreenFactory.instantiatePage(screen);
		DesktopDriverFactory.getOrCreateDriverForRoot();
		DesktopActions.init(null, page);
		final BaseDesktopApplication application = new BaseDesktopApplication(screen);
		application.start();
		page.setApp(application);
		return page;
	}

	@Override
	public <T extends DesktopScreen> T initScreen(Class<T> screen) {
		// Only creates the screen and binds its elements; unlike goTo it neither touches the
		// driver nor starts an application.
		final T page = KryptonScreenFactory.instantiatePage(screen);
		KryptonScreenFactory.initElements(page);
		return page;
	}

	@Override
	public void type(DefaultDesktopElement desktopElement, String text) {
		// A null text skips the action and logs a warning instead of throwing.
		if (BaseDesktopActions.CheckPoint.notNull("type", text)) {
			final WebElement element = getElement(desktopElement);
			clearAndEnterText(element, text);
		}
	}

	@Override
	public void type(DefaultDesktopElement desktopElement, CharSequence... text) {
		if (BaseDesktopActions.CheckPoint.notNull("type", text)) {
			final WebElement element = getElement(desktopElement);
			clearAndEnterText(element, text);
		}
	}

	/**
	 * Clears before sending keys so the text replaces any existing content. With varargs, an array
	 * holding a null element, such as ("a", null), is skipped without a warning, because
	 * CheckPoint logs only when the whole value is null.
	 */
	private void clearAndEnterText(WebElement element, CharSequence... text) {
		if (CheckPoint.notNull("type", text)) {
			element.clear();
			element.sendKeys(text);
		}
	}

	public void keyPress(By locator, Keys key) {
		// Resolves the locator through findElement and sends the key to the resulting element.
		final DefaultDesktopElement element = findElement(locator);
		element.sendKeys(key);
	}

	@Override
	public void keyPress(By locator, Keys... key) {
		final DefaultDesktopElement element = findElement(locator);
		element.sendKeys(key);
	}

	@Override
	public void keyPress(By locator, CharSequence... key) {
		final DefaultDesktopElement element = findElement(locator);
		element.sendKeys(key);
	}

	@Override
	public Point getLocation(DefaultDesktopElement element) {
		return getElement(element).getLocation();
	}

	@Override
	public Interactions interactions() {
		return new Interactions(getDriver());
	}

	@Override
	public void keyPress(DefaultElement defaultElement, Keys key) {
		defaultElement.sendKeys(key);
	}

	private WebElement getElement(WebElement desktopElement) {
		// Only DefaultDesktopElementImpl is accepted; any other implementation fails with
		// ClassCastException.
		return ((DefaultDesktopElementImpl)desktopElement).getElement();
	}

	@Override
	public DefaultDesktopElement waitUntilPresent(By elementLocator, long timeOutInSeconds) {
		// Returns the element once the condition reports it present; otherwise the wait times out.
		return await(timeOutInSeconds).until(DesktopExpectedConditions.presenceOfElementLocated(elementLocator));
	}

	@Override
	public DefaultDesktopElement waitUntilPresent(final DefaultDesktopElement desktopElement, final long timeOutInSeconds) {
		return await(timeOutInSeconds).until(DesktopExpectedConditions.presenceOfElementLocated(desktopElement));
	}

	/**
	 * The ignored exceptions let a lookup that fails or goes stale mid-poll retry until the
	 * timeout; with a timeout of 10 and 1-second polling, that is about ten attempts.
	 */
	public KryptonDesktopWait await(final long timeOutInSeconds) {
		final KryptonDesktopWait waitor = newWait(timeOutInSeconds);
		waitor.ignoring(NoSuchElementException.class);
		waitor.ignoring(StaleElementReferenceException.class);
		waitor.pollingEvery(1, TimeUnit.SECONDS);
		return waitor;
	}

	/**
	 * Plain wait on the current driver, with no ignored exceptions or polling interval set here.
	 */
	public KryptonDesktopWait newWait(final long timeOutInSeconds) {
		return new KryptonDesktopWait(getDriver(), timeOutInSeconds);
	}



	static class CheckPoint {
		/**
		 * Returns false (and logs a warning if the value itself is null) when the value or any array element is null.
		 */
		public static boolean notNull(String action, Object value) {
			if (null != value) {
				if (value.getClass().isArray()) {
					// Checks each element: {"a", null} gives false, and an empty array gives true.
					for (final Object object : (Object[]) value) {
						if (null == object) {
							return false;
						}
					}
				}
				return true;
			}

			TestCache.getLogger().warn(String.format("[ACTIONS] Ommited action %s as value is null ", action));
			return false;
		}
	}

	@Override
	public DefaultDesktopElement findElement(By locator) {
		// Lookup goes through KryptonPageFactory instead of querying the driver directly, unlike
		// the XPath, CSS and accessibility-id finders.
		return KryptonPageFactory.create(DefaultDesktopElement.class, locator, null);
	}

	/**
	 * Wraps a raw WebElement so it can be returned as a DefaultDesktopElement; getElement later
	 * unwraps it.
	 */
	private DefaultDesktopElement newDefaultDesktopElement(WebElement element) {
		final DefaultDesktopElementImpl dElement = new DefaultDesktopElementImpl();
		dElement.setElement(element);
		return dElement;
	}

	private AppiumDriver ensureValidCurrentScreenDriver() {
		// Image based (Sikuli) tests run without a screen driver
		if (DesktopTestProviders.IMAGE_BASE_SIKULI.equals(TestCache.get("__test.current.desktop.provider"))) {
			return null;
		}
		final AppiumDriver driver = DesktopDriverFactory.getCurrentScreenDriver();
		if (driver == null) {
			throw new KryptonException(ERROR_MESSAGE_APP);
		}
		return driver;
	}

	@Override
	public DefaultDesktopElement findElementById(final String id) {
		return findElement(By.id(id));
	}

	@Override
	public DefaultDesktopElement findElementByLinkText(final String using) {
		return findElement(By.linkText(using));
	}

	@Override
	public DefaultDesktopElement findElementByPartialLinkText(final String using) {
		return findElement(By.partialLinkText(using));
	}

	@Override
	public DefaultDesktopElement findElementByTagName(final String using) {
		return findElement(By.tagName(using));
	}

	@Override
	public DefaultDesktopElement findElementByName(final String using) {
		return findElement(By.name(using));
	}

	@Override
	public DefaultDesktopElement findElementByClassName(final String using) {
		return findElement(By.className(using));
	}


	@Override
	public boolean isChecked(DefaultDesktopElement element) {
		// Checked state is read from isSelected.
		return element.isSelected();
	}

	@Override
	public void checkIfTrue(DefaultDesktopElement element, boolean check) {
		if(check) {
			check(element);
		}else {
			unCheck(element);
		}
	}

	@Override
	public void check(DefaultDesktopElement element) {
		// Clicks only when the state differs, so repeated check or unCheck calls leave the state
		// unchanged.
		if(!element.isSelected()) {
			click(element);
		}
	}

	@Override
	public void unCheck(DefaultDesktopElement element) {
		if(element.isSelected()) {
			click(element);
		}
	}

	@Override
	@Audit
	public void pause(long seconds) {
		pause(seconds, TimeUnit.SECONDS);
	}

	@Override
	@Audit
	public void pause(long sleepFor, TimeUnit unit) {
		// Sleeps only when pauses are enabled; an interrupt does not shorten the sleep.
		if(EnvProfile.PAUSE_ENABLED.booleanValue()){
			Uninterruptibles.sleepUninterruptibly(sleepFor, unit);
		}
	}

	@Override
	public WebDriver getDriver() {
		return ensureValidCurrentScreenDriver();
	}

	@Override
	public DefaultDesktopElement findElementByAccessibilityId(final String using) {
		// Queries the driver directly and wraps the raw result, so a failed lookup surfaces right
		// away instead of through a wait.
		return newDefaultDesktopElement(ensureValidCurrentScreenDriver().findElementByAccessibilityId(using));
	}

	@Override
	public DefaultDesktopElement findElementByXPath(final String using) {
		return newDefaultDesktopElement(ensureValidCurrentScreenDriver().findElementByXPath(using));
	}

	@Override
	public DefaultDesktopElement findElementByCssSelector(final String using) {
		return newDefaultDesktopElement(ensureValidCurrentScreenDriver().findElementByCssSelector(using));
	}

	@Override
	public void screenshot(final String description) {
		WebDriver driver = null;
		// A missing driver is reported as a warning, and the screenshot is taken with a null
		// driver, which falls back to the default provider.
		try {
			driver = getDriver();
		} catch (final KryptonException driverNotFound) {
			Alarm.warn("Desktop driver is not available! Therefore using default screenshot provider to take the screenshot! \n" + driverNotFound.getMessage(), driverNotFound);
			Actions.logger().warn("Desktop driver is not available! Therefore using default screenshot provider to take the screenshot! \n" + driverNotFound.getMessage());
		}
		ActionsUtil.screenshot(description, driver);
	}

	@Override
	public void dump() {
		// Each getDriver call here checks the current screen driver again.
		ActionsUtil.dump(getDriver().getPageSource(), getDriver().getTitle(), getAppPath());
	}

	private String getAppPath() {
		// Takes the application path from the driver's "app" capability, cast to String.
		return (String) ((AppiumDriver)getDriver()).getCapabilities().getCapability("app");
	}

	@Override
	public PhysicalMonitorScreen physicalMonitorScreen() {
		// Returns the instance supplied by PhysicalMonitorScreen.localTestCaseInstance.
		return PhysicalMonitorScreen.localTestCaseInstance();
	}

	@Override
	public ImageTextRecognizer imageTextRecognizer() {
		return ImageTextRecognizer.localTestCaseInstance();
	}

	@Override
	public <T extends DesktopScreen> T switchApp(Class<T> screen, final String windwoTitle) {
		// Follows the same steps as goTo, except that the application switches to the window with
		// the given title instead of starting.
		final T page = KryptonScreenFactory.instantiatePage(screen);
		DesktopDriverFactory.getOrCreateDriverForRoot();
		DesktopActions.init(null, page);
		final BaseDesktopApplication application = new BaseDesktopApplication(screen);
		application.switchApp(windwoTitle);
		page.setApp(application);
		return page;
	}


}
