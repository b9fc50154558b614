/*
 * Static facade that sends element lookups to a Windows desktop driver chosen by application path
 * or id. desktopApp gets or creates the driver through DesktopDriverFactory and stores the path in
 * TestCache. Each find method goes through instance(), which reads that stored path back and calls
 * desktopApp again. Lookups therefore act on the application most recently selected, so callers
 * pick one with desktopApp before searching.
 */
package com.normeria.testautomation.runtime.core.api.desktop;

import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.drivers.DesktopDriverFactory;
import com.normeria.testautomation.runtime.elements.desktop.DefaultDesktopElement;

import io.appium.java_client.AppiumDriver;
import io.appium.java_client.windows.WindowsDriver;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;

public final class DesktopActionsImpl {

	/**
	 * TestCache key that holds the path or id last passed to desktopApp; instance() reads it back.
	 */
	private static final String CURRENT_DESKTOP_APP = "__test.current.desktop.app.path";

	/**
	 * Resolves the driver again on every call instead of keeping one, so switching applications
	 * applies to the next lookup.
	 */
	private static WindowsDriver instance() {
		return desktopApp((String) TestCache.get(CURRENT_DESKTOP_APP));

	}

	public static WindowsDriver<?> desktopApp(String applicationPathOrId) {
		WindowsDriver desktopApp = DesktopDriverFactory.getOrCreateDriverFor(applicationPathOrId);

		// Stored only after the factory returns, so if getting the driver throws, the previously
		// selected application stays current.
		TestCache.set(CURRENT_DESKTOP_APP, applicationPathOrId);

		return desktopApp;
	}

	public static WebElement findElement(By by) {
		return instance().findElement(by);
	}

	public static WebElement findElementById(String id) {
		return instance().findElementById(id);
	}

	public static WebElement findElementByLinkText(String using) throws WebDriverException {
		return instance().findElementByLinkText(using);
	}

	public static WebElement findElementByPartialLinkText(String using) throws WebDriverException {
		return instance().findElementByPartialLinkText(using);
	}

	public static WebElement findElementByTagName(String using) {
		return instance().findElementByTagName(using);
	}

	public static WebElement findElementByName(String using) {
		return instance().findElementByName(using);
	}

	public static WebElement findElementByClassName(String using) {
		return instance().findElementByClassName(using);
	}

	public static WebElement findElementByCssSelector(String using) throws WebDriverException {
		return instance().findElementByCssSelector(using);
	}

	public static WebElement findElementByXPath(String using) {
		return instance().findElementByXPath(using);
	}

	public static WebElement findElementByAccessibilityId(String using) throws WebDriverException {
		return instance().findElementByAccessibilityId(using);
	}

	public static void click(DefaultDesktopElement desktopElement, long timeOutInSeconds) {
	}

	public static AppiumDriver<?> browser() {
		return null;
	}

}
