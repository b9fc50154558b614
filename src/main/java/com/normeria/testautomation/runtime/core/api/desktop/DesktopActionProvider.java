/*
 * Contract for driving a desktop application under test: opening and switching screens, finding
 * elements by various locators, clicking, typing, key presses, waits, checkbox state, screenshots
 * and text recognition. DesktopActionProviderFactory supplies the implementation, which defaults
 * to BaseDesktopActions.
 */
package com.normeria.testautomation.runtime.core.api.desktop;

import com.normeria.krypton.elements.DefaultElement;
import com.normeria.testautomation.runtime.core.api.Interactions;
import com.normeria.testautomation.runtime.elements.desktop.DefaultDesktopElement;
import com.normeria.testautomation.runtime.visual.ui.ImageTextRecognizer;
import com.normeria.testautomation.runtime.visual.ui.PhysicalMonitorScreen;

import java.util.concurrent.TimeUnit;

import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebDriver;

public interface DesktopActionProvider {

	void click(DefaultDesktopElement desktopElement);

	void click(DefaultDesktopElement desktopElement, long timeout);

	<T extends DesktopScreen> T goTo(Class<T> screen);

	<T extends DesktopScreen> T initScreen(Class<T> screen);

	void type(DefaultDesktopElement desktopElement, String text);

	void type(DefaultDesktopElement desktopElement, CharSequence... keys);

	void init(String application, DesktopScreen desktopScreen);

	DefaultDesktopElement findElementById(String id);

	DefaultDesktopElement findElementByLinkText(String using);

	DefaultDesktopElement findElementByPartialLinkText(String using);

	DefaultDesktopElement findElementByTagName(String using);

	DefaultDesktopElement findElementByName(String using);

	DefaultDesktopElement findElementByClassName(String using);

	DefaultDesktopElement findElement(By by);

	/**
	 * Keys implements CharSequence, so a call like keyPress(locator, Keys.ENTER) fits both this
	 * and the Keys... overload; Java picks Keys... as the more specific one.
	 */
	void keyPress(By locator, CharSequence... keys);
	
	void keyPress(DefaultElement element, Keys key);

	void keyPress(By locator, Keys... keys);

	/**
	 * Takes an explicit unit, unlike the single-argument overload.
	 */
	public void pause(long time, TimeUnit unit);

	void pause(long seconds);

	WebDriver getDriver();

	Point getLocation(DefaultDesktopElement defaultDesktopElement);
	
	Interactions interactions();

	DefaultDesktopElement findElementByAccessibilityId(String using);

	DefaultDesktopElement findElementByXPath(String using);

	DefaultDesktopElement findElementByCssSelector(String using);

	/**
	 * Takes a By, while the overload further down re-waits on an already built element; both take
	 * the timeout in seconds.
	 */
	DefaultDesktopElement waitUntilPresent(By locator, long timeOutInSeconds);

	void doubleClick(DefaultDesktopElement element);

	void unCheck(DefaultDesktopElement defaultDesktopElement);

	void check(DefaultDesktopElement defaultDesktopElement);
	
	/**
	 * Takes the desired state as a flag, the single-call form of check and unCheck.
	 */
	void checkIfTrue(DefaultDesktopElement defaultDesktopElement, boolean isCheck);

	boolean isChecked(DefaultDesktopElement defaultDesktopElement);

	DefaultDesktopElement waitUntilPresent(DefaultDesktopElement element, long timeOutInSeconds);

	void screenshot(String description);

	void dump();

	PhysicalMonitorScreen physicalMonitorScreen();
	
	ImageTextRecognizer imageTextRecognizer();

	<T extends DesktopScreen> T switchApp(Class<T> screen, String windwoTitle);
}
