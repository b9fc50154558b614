package com.normeria.testautomation.runtime.core.api.desktop;

import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.api.Interactions;
import com.normeria.testautomation.runtime.desktop.Keyboard;
import com.normeria.testautomation.runtime.desktop.Mouse;
import com.normeria.testautomation.runtime.elements.desktop.DefaultDesktopElement;
import com.normeria.testautomation.runtime.elements.screen.ImageElement;
import com.normeria.testautomation.runtime.visual.ui.PhysicalMonitorScreen;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.os.WindowsUtils;

/**
 * Static entry points for desktop tests. Every call fetches the provider again, so a provider
 * swapped into TestCache takes effect on the next call.
 */
public class DesktopActions {
	
	public static void init(String application, DesktopScreen desktopScreen) {
		instance().init(application, desktopScreen);
	}
	
	public static DesktopActionProvider instance() {
		return DesktopActionProviderFactory.get();
	}

	/**
	 * Marks WinAppDriver as the current backend and records the screen in TestCache before
	 * delegating.
	 */
	public static <T extends DesktopScreen> T goToApp(Class<T> screen) {
		TestCache.set("__test.current.desktop.provider", DesktopTestProviders.WINAPP_DRIVER);
		TestCache.set("__test.current.desktop.screen", screen);
		return instance().goTo(screen);
	}

	/**
	 * Same as goToApp, but marks the image-based Sikuli backend and only initialises the screen.
	 */
	public static <T extends DesktopScreen> T atAppScreen(Class<T> screen) {
		TestCache.set("__test.current.desktop.provider", DesktopTestProviders.IMAGE_BASE_SIKULI);
		TestCache.set("__test.current.desktop.screen", screen);
		return instance().initScreen(screen);
	}

	static void click(DefaultDesktopElement desktopElement) {
		instance().click(desktopElement);
	}

	/**
	 * Navigating afterwards goes through goToApp, so the backend switches to WinAppDriver even if
	 * Sikuli was current.
	 */
	static <T extends DesktopScreen> T click(DefaultDesktopElement desktopElement, Class<T> page) {
		instance().click(desktopElement);
		return goToApp(page);
	}

	static void doubleClick(DefaultDesktopElement desktopElement) {
		instance().doubleClick(desktopElement);
	}

	static void type(DefaultDesktopElement desktopElement, CharSequence... keysToSend) {
		instance().type(desktopElement, keysToSend);
	}

	/**
	 * With a single Keys argument, no fixed-arity overload accepts a By. Resolution therefore
	 * lands on keyPress(By, Keys...), the same as the third overload.
	 */
	public static void keyPressAtScreen(By locator, Keys key) {
		instance().keyPress(locator, key);
	}
	
	public static void keyPressAtScreen(By locator, CharSequence... key) {
		instance().keyPress(locator, key);
	}

	public static void keyPressAtScreen(By locator, Keys... key) {
		instance().keyPress(locator, key);
	}
	
	public static DefaultDesktopElement findScreenElement(By by) {
		return instance().findElement(by);
	}

	public static DefaultDesktopElement findScreenElementById(String id) {
		return instance().findElementById(id);
	}

	public static DefaultDesktopElement findScreenElementByLinkText(String using) {
		return instance().findElementByLinkText(using);
	}

	public static DefaultDesktopElement findScreenElementByPartialLinkText(String using) {
		return instance().findElementByPartialLinkText(using);
	}

	public static DefaultDesktopElement findScreenElementByTagName(String using) {
		return instance().findElementByTagName(using);
	}

	public static DefaultDesktopElement findScreenElementByName(String using) {
		return instance().findElementByName(using);
	}

	public static DefaultDesktopElement findScreenElementByClassName(String using) {
		return instance().findElementByClassName(using);
	}

	public static DefaultDesktopElement findElementByAccessibilityId(String using) {
		return instance().findElementByAccessibilityId(using);
	}

	public static DefaultDesktopElement findElementByXPath(String using) {
		return instance().findElementByXPath(using);
	}

	public static DefaultDesktopElement findElementByCssSelector(String using) {
		return instance().findElementByCssSelector(using);
	}
	
	public static Interactions interactionsAtScreen() {
		return instance().interactions();
	}

	public static void pauseScreenEvent(long seconds) {
		instance().pause(seconds);
	}
	
	public static Point getLocationAtScreen(DefaultDesktopElement element) {
		return instance().getLocation(element);
	}
	
	@Deprecated 
	public static WebDriver getDriver() {
		return instance().getDriver();
	}

	@Deprecated 
	public static String getScreenSource() {
		return getDriver().getPageSource();
	}

	public static DefaultDesktopElement waitOnScreen(By elementLocator, long timeOutInSeconds) {
		return instance().waitUntilPresent(elementLocator, timeOutInSeconds);
	}

	public static Mouse mouse() {
		return Mouse.newMouseControl();
	}

	public static Keyboard keyboard() {
		return Keyboard.newKeyboardControl();
	}
	
	public static DefaultDesktopElement waitOnScreen(DefaultDesktopElement element, long timeOutInSeconds) {
		return instance().waitUntilPresent(element, timeOutInSeconds);
	}

	public static void screenshot(String description) {
		instance().screenshot(description);
	}
	
	public static void dump() {
		instance().dump();
	}

	public static PhysicalMonitorScreen screen() {
		return instance().physicalMonitorScreen();
	}
	/**
	 * Failures of any kind are only printed, so a process that is not running does not fail the
	 * test.
	 */
	public static void killByProcessName(String processName) {
		try {
			WindowsUtils.killByName(processName);
		} catch (Exception processNameDoesNotExists) {
			System.out.println("This process may not be running. Please check the process name." + processName);
		}
	}
	/**
	 * Use this method ONLY to verify the text availability on
	 * screen within the provided area in the screen
	 * @param text - The text to be asserted on the screen!
	 * @param topLeftX - The top left X co-ordinate
	 * @param topLeftY - The top left Y co-ordinate
	 * @param width - The width of the Area for search
	 * @param height - The height of the Area for search
	 * @return <code>true</code> - if text found with in the provided area on screen; Otherwise <code>false</code>
	 *
	 */
	public static boolean assertText(String text, int topLeftX, int topLeftY, int width, int height) {
		return instance().imageTextRecognizer().recognize(text, topLeftX, topLeftY, width, height);
	}

	/**
	 * Use this method ONLY to recognize the text present within the provided element in the screen
	 * @param imageElement - The element whose text is recognized
	 * @return the text present within the provided element
	 */
	public static String recognizeTextFrom(ImageElement imageElement) {
		return instance().imageTextRecognizer().recognize(imageElement);
	}
	
	/**
	 * Use this method ONLY when windows changed on application level!
	 * @param screen - The code will transfer the control to this screen
	 * @param windwoTitle - The title of the window to switch to
	 * @return The corresponding screen object based on the screen class
	 */
	public static <T extends DesktopScreen> T switchApplication(Class<T> screen, String windwoTitle) {
		return instance().switchApp(screen, windwoTitle);
	}
	

}
