package com.normeria.testautomation.runtime.mobile.api;

import com.normeria.testautomation.runtime.core.Factory;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.mobile.driver.TaasAndroidDriver;
import com.normeria.testautomation.runtime.mobile.driver.TaasIOSDriver;
import com.normeria.testautomation.runtime.mobile.elements.DefaultMobileElement;
import com.normeria.testautomation.runtime.mobile.pagefactory.TaasMobileElementLocator;

import io.appium.java_client.MobileDriver;

import java.time.Duration;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Abstract Mobile action methods available through the Mobile API.
 * Based on the mobile driver platform, supports actions for Android and iOS platforms.
 */
@SuppressWarnings({"unchecked", "unused"})
public class MobileActions {

    // Created once when the class loads and shared by every caller. They hold no driver; each call
    // reads the current one from TestCache.
    private static final BaseMobileActions baseMobileActions = getInstance();
    private static final IOSActions iosActions = getIOSInstance();
    private static final AndroidActions androidActions = getAndroidInstance();

    /**
     * Initializes a mobile page object with Mobile elements declared in the page object.
     *
     * @param c   Mobile page class to be instantiated
     * @param <P> Mobile page object parameterized type
     * @return Mobile page object instance for a given class reference
     */
    public static <P> P atPage(Class<P> c) {
        // Page elements bind to the driver cached at this call.
        return baseMobileActions.atPage(c);
    }

    private static BaseMobileActions getInstance() {
        return Factory.create(BaseMobileActions.class);
    }

    private static IOSActions getIOSInstance() {
        return Factory.create(IOSActions.class);
    }

    private static AndroidActions getAndroidInstance() {
        return Factory.create(AndroidActions.class);
    }

    /**
     * Hides the keyboard if present on the screen
     */
    public static void hideKeyBoard() {
        try {
            baseMobileActions.hideKeyBoard();
        } catch (final WebDriverException webDiverException) {
            Alarm.warn("Keyboard is already hidden.");
        }
    }

    /**
     * Finds an element matching the {@link By} selector criteria
     *
     * @param <T> the binding type
     * @param by  The {@link By} search criteria
     * @return The matching element object
     */
    public static <T> T findElement(By by) {
        // The caller chooses T; a mismatch fails with a ClassCastException at the assignment, not
        // here.
        return baseMobileActions.findElement(by);
    }

    /**
     * Takes a screen shot and saves the output to a file.
     *
     * @param filename name of the file to create.
     */
    public static void takeScreenshot(String filename) {
        baseMobileActions.takeScreenshot(filename);
    }

    /**
     * Takes a screen shot with an empty title.
     */
    public static void takeScreenshot() {
        baseMobileActions.takeScreenshot("");
    }


    /**
     * Save current mobile driver log to a log file.
     *
     * @param fileName name of the file to create.
     */
    public static void captureLogFile(String fileName) {
        baseMobileActions.captureLogFile(fileName);
    }

    /**
     * Dumps the current Mobile display as xml to a file
     */
    public static void dump() {
        baseMobileActions.dump();
    }

    /**
     * This method scrolls to element by visible text
     * Works for native flows on Android only
     *
     * @param visibleText The visible text of the element to scroll to
     */
    public static void scrollToElementByVisibleText(final String visibleText) {
        baseMobileActions.scrollToElementByVisibleText(visibleText);
    }

    /**
     * This method switches to available contexts
     *
     * @param context Context to switch to
     */
    public static void switchContext(final String context) {
        baseMobileActions.switchContext(context);
    }

    /**
     * This method gets available contexts
     *
     * @return Set of contexts
     */
    public static Set<String> getAvailableContexts() {
        return baseMobileActions.getAvailableContexts();
    }

    /**
     * This method returns the current context
     *
     * @return current context
     */
    public static String getCurrentContext() {
        return baseMobileActions.getCurrentContext();
    }

    /**
     * Returns the current Android mobile driver instance, returns null if current driver is not Android
     *
     * @return current android  mobile driver instance
     */
    public static TaasAndroidDriver getAndroidMobileDriver() {
        // Returns null instead of throwing when the driver belongs to another platform, so callers
        // must check for null.
        final MobileDriver mobileDriver = baseMobileActions.getCurrentMobileDriver();
        if (mobileDriver instanceof TaasAndroidDriver) {
            return (TaasAndroidDriver) mobileDriver;
        }
        return null;
    }

    /**
     * Returns the current iOS mobile driver instance, returns null if current driver is not iOS
     *
     * @return current iOS mobile driver instance
     */
    public static TaasIOSDriver getIOSMobileDriver() {
        final MobileDriver mobileDriver = baseMobileActions.getCurrentMobileDriver();
        if (mobileDriver instanceof TaasIOSDriver) {
            return (TaasIOSDriver) mobileDriver;
        }
        return null;
    }

    /**
     * This method pauses for a given time
     *
     * @param time Time to pause in seconds
     */
    public static void pause(long time) {
        // Whole seconds only; pause(0) returns at once.
        baseMobileActions.pause(time, TimeUnit.SECONDS);
    }

    /**
     * This method finds an element by Locator
     *
     * @param locator The locator to find
     */
    public static WebElement findElementByLocator(final TaasMobileElementLocator locator) {
        return baseMobileActions.findElementByLocator(locator);
    }

    /**
     * Switches the context to the first available web view in the context
     */
    public static void switchToAvailableWebView() {
        // A context is matched by the "WEBVIEW_" prefix, and the first one in the set's iteration
        // order is used. If there is none, the context stays unchanged and no error is raised.
        baseMobileActions.mobile().getContextHandles().stream()
                .filter(cxt -> cxt.startsWith("WEBVIEW_"))
                .findFirst()
                .ifPresent(baseMobileActions::switchContext);
    }

    /**
     * This method switches to the 'NATIVE_APP' context
     */
    public static void switchToNativeContext() {
        // "NATIVE_APP" is the Appium name for the native context.
        baseMobileActions.switchContext("NATIVE_APP");
    }

    /**
     * Gets the text from the alert.
     *
     * @return text from the alert.
     */
    public static String getAlertText() {
        return baseMobileActions.getAlertText();
    }

    /**
     * Accepts the alert and switches focus to back to main window.
     */
    public static void acceptAlert() {
        baseMobileActions.acceptAlert();
    }

    /**
     * Dismiss the alert and switches focus to back to main window.
     */
    public static void dismissAlert() {
        baseMobileActions.dismissAlert();
    }

    /**
     * Scrolls screen to a element with passed in value.
     *
     * @param value value of the element to scroll to
     */
    public static void scrollToElementByValue(String value) {
        baseMobileActions.scrollToElementByValue(value);
    }

    /**
     * Scrolls to an element with passed in ID.
     *
     * @param elementID id of the element to scroll to
     */
    public static void scrollToElementById(String elementID) {
        baseMobileActions.scrollToElementById(elementID);
    }

    /**
     * Scrolls to an element with passed in Element.
     *
     * @param element the element to scroll to
     */
    public static void scrollToElementByElement(DefaultMobileElement element) {
        baseMobileActions.scrollToElementByElement(element);
    }

    /**
     * Waits for the element to be hidden.
     *
     * @param element          Element to check
     * @param timeOutInSeconds Time out for the wait.
     */
    public static void waitToBeHidden(final DefaultMobileElement element, final int timeOutInSeconds) {
        baseMobileActions.waitToBeHidden(element, timeOutInSeconds);
    }

    /**
     * Waits for an element to be displayed.
     *
     * @param element          Element to check
     * @param timeOutInSeconds Time out for the wait.
     */
    public static void waitToBeDisplayed(final DefaultMobileElement element, final int timeOutInSeconds) {
        // Returns normally whether or not the element was displayed.
        baseMobileActions.waitToBeDisplayed(element, timeOutInSeconds);
    }

    /**
     * Scrolls to the end of a page.
     */
    public static void scrollToEnd() {
        baseMobileActions.scrollToEnd();
    }

    /**
     * Swipes from one location to another.
     *
     * @param startXPosition X co-ordinate of the start point of the swipe.
     * @param startYPosition Y co-ordinate of the start point of the swipe.
     * @param endXPosition   X co-ordinate of the end point of the swipe.
     * @param endYPosition   Y co-ordinate of the end point of the swipe.
     */
    public static void swipe(final int startXPosition, final int startYPosition, final int endXPosition, final int endYPosition) {
        baseMobileActions.swipe(startXPosition, startYPosition, endXPosition, endYPosition);
    }

    /**
     * Waits until the element is visible.
     *
     * @param locator The element locator on page.
     * @param duration Duration to wait.
     */
    public static void visibilityOfElementLocated(final By locator, final Duration duration) {
        // The duration is cut to whole seconds: 1500 ms waits 1 second. Anything under one second
        // gives a 0-second timeout, so there is a single check before a TimeoutException is
        // thrown.
        final WebDriverWait wait = new WebDriverWait(baseMobileActions.getCurrentMobileDriver(), duration.getSeconds());
        wait.until(ExpectedConditions.visibilityOfElementLocated(locator));
    }
}
