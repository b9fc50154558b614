package com.normeria.testautomation.runtime.mobile.api;

import com.normeria.testautomation.runtime.mobile.pagefactory.TaasMobileElementLocator;

import io.appium.java_client.MobileDriver;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * Defines the actions available in the mobile layer.
 * Mobile Actions binds to TaaS runtime classes located in the mobile layer such as
 * TaasMobileDriver, TaasAndroidDriver, TaasIOSDriver, TaasMobileElement, TaasMobileElementLocator etc
 */
public interface AbstractMobileActions {

    /**
     * Initializes a mobile page object with Mobile elements declared in the page object.
     *
     * @param pageObjectClass Mobile page class to be instantiated
     * @param <P>   Mobile page object parameterized type
     * @return Mobile page object instance for a given class reference
     */
    public <P> P atPage(Class<P> pageObjectClass);

    /**
     * Currently initialized Mobile driver
     *
     * @return Mobile driver
     */
    public MobileDriver mobile();

    /**
     * Hides the keyboard if present on the screen
     */
    public void hideKeyBoard();

    /**
     * Finds an element matching the {@link By} selector criteria
     *
     * @param <T> the binding type
     * @param by  The {@link By} search criteria
     * @return The matching element object
     */
    public <T extends WebElement> T findElement(final By by);

    /**
     * Takes a screen shot and saves the output to a file.
     *
     * @param filename name of the file to create.
     */
    public void takeScreenshot(String filename);

    /**
     * Returns true if mobileDriver supports screenshots
     *
     * @return true if mobileDriver supports screenshots
     */
    public boolean mobileScreenshotsCapable();

    /**
     * Save current mobile driver log to a log file.
     *
     * @param fileName name of the file to create.
     */
    public void captureLogFile(String fileName);

    /**
     * Dumps the current Mobile display as xml to a file
     */
    public void dump();

    /**
     * This method scrolls to element by visible text
     * Works for native flows on Android only
     *
     * @param visibleText    The visible text of the element to scroll to
     */
    void scrollToElementByVisibleText(String visibleText);

    /**
     * This method switches to available contexts
     *
     * @param context        Context to switch to
     */
    public void switchContext(String context);

    /**
     * This method gets available contexts
     *
     * @return Set of contexts
     */
    public Set<String> getAvailableContexts();

    /**
     * This method pauses for a given time
     *
     * @param time        Time to pause
     * @param timeUnit    time unit to use to pause
     */
    public void pause(long time, TimeUnit timeUnit);

    /**
     * This method finds an element by Locator
     *
     * @param locator        The locator to find
     */
    public WebElement findElementByLocator(final TaasMobileElementLocator locator);

    /**
     * This method returns the current context
     *
     * @return current context
     */
    public String getCurrentContext();

    /**
     * Returns current mobile driver instance
     *
     * @return current mobile driver instance
     */
    public MobileDriver getCurrentMobileDriver();
}
