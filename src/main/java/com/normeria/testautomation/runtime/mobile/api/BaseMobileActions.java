package com.normeria.testautomation.runtime.mobile.api;

import com.google.common.util.concurrent.Uninterruptibles;
import com.normeria.testautomation.runtime.core.Factory;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.util.ActionsUtil;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.mobile.elements.DefaultMobileElement;
import com.normeria.testautomation.runtime.mobile.pagefactory.TaasMobileElementLocator;
import com.normeria.testautomation.runtime.mobile.pagefactory.TaasMobileFieldDecoratorImpl;
import com.normeria.testautomation.runtime.mobile.pagefactory.TaasMobilePageFactory;

import io.appium.java_client.MobileBy;
import io.appium.java_client.MobileDriver;
import io.appium.java_client.TouchAction;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.openqa.selenium.Alert;
import org.openqa.selenium.By;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Defines the base set of Mobile actions for iOS and Android platforms.
 */
class BaseMobileActions implements AbstractMobileActions {

    /**
     * {@inheritDoc}
     *
     * @see AbstractMobileActions#atPage(Class)
     */
    @Override
    public <P> P atPage(final Class<P> clazz) {
        // The page object is created first and its fields are then bound to whichever driver
        // TestCache holds at this call; a later driver change does not rebind them.
        P p = Factory.create(clazz);
        TaasMobilePageFactory.initElements(new TaasMobileFieldDecoratorImpl(this.mobile()), p);
        return p;
    }

    /**
     * {@inheritDoc}
     *
     * @return the TaaS {@link MobileDriver}
     * @see AbstractMobileActions#mobile()
     */
    @Override
    public MobileDriver mobile() {
        // Every action reads the driver from TestCache on each call instead of keeping a
        // reference, so a driver replaced in the cache is used by the next action.
        return TestCache.getMobileDriver();
    }

    /**
     * {@inheritDoc}
     *
     * @see AbstractMobileActions#hideKeyBoard()
     */
    @Override
    public void hideKeyBoard() {
        this.mobile().hideKeyboard();
    }

    /**
     * {@inheritDoc}
     *
     * @see AbstractMobileActions#findElement(By)
     */
    @Override
    public <T extends WebElement> T findElement(final By by) {
        // Unchecked cast: if the caller's T does not match the element class the driver returns, a
        // ClassCastException is thrown where the result is assigned.
        return (T) by.findElement(this.mobile());
    }

    /**
     * {@inheritDoc}
     *
     * @see AbstractMobileActions#takeScreenshot(String)
     */
    @Override
    public void takeScreenshot(final String name) {
        // Read once so the branch test and the warning below see the same state.
        boolean mobileDriverActive = TestCache.isMobileDriverActive();
        // In dry-run mode with an active driver, the last branch runs and only a warning is
        // logged; no screenshot is taken.
        if (!TestCache.isDryRunMode() && mobileDriverActive && mobileScreenshotsCapable()) {
            ActionsUtil.screenshot(name, this.mobile());
        } else if (!mobileDriverActive) {
            TestCache.getLogger().warn("Mobile driver is not active for screenshots ");
        } else {
            TestCache.getLogger().warn("[ScreenshotCapable] : Mobile driver doesn't support taking screenshots ");
        }

    }

    /**
     * {@inheritDoc}
     *
     * @return boolean true if mobile driver is capable of taking screenshots
     * @see AbstractMobileActions#mobileScreenshotsCapable()
     */
    @Override
    public boolean mobileScreenshotsCapable() {
        // Both the driver type and the TestCache setting must allow screenshots; either one being
        // false disables them.
        return (this.mobile() instanceof TakesScreenshot) && TestCache.getMobileScreenshotsEnabled();
    }

    /**
     * {@inheritDoc}
     *
     * @see AbstractMobileActions#captureLogFile(String)
     */
    @Override
    public void captureLogFile(final String fileName) {
        ActionsUtil.captureLogFile(fileName, mobile());
    }

    /**
     * {@inheritDoc}
     *
     * @see AbstractMobileActions#dump()
     */
    @Override
    public void dump() {
        final String outerHTML = this.getPageSource();
        ActionsUtil.dump(outerHTML, "", "");
    }

    /**
     * {@inheritDoc}
     *
     * @see AbstractMobileActions#scrollToElementByVisibleText(String)
     * This method scrolls to element by visible text
     * Works for native flows on Android only
     *
     * @param visibleText    The visible text of the element to scroll to
     */
    @Override
    public void scrollToElementByVisibleText(final String visibleText) {
        try {
            // The visible text is placed inside a double-quoted UiAutomator string literal. On a
            // platform without UiAutomator, the WebDriverException is caught below.
            mobile().findElement(MobileBy.AndroidUIAutomator(
                    "new UiScrollable(new UiSelector()).scrollIntoView(new UiSelector().text(\"" + visibleText + "\"));"));
        } catch (final WebDriverException e) {
            // Any WebDriverException ends up here, so the caller gets neither an exception nor an
            // element.
            Alarm.out("[MobileActions] scrollToElementByVisibleText is not supported for the platform");
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see AbstractMobileActions#switchContext(String)
     * This method switches to available contexts
     *
     * @param context        Context to switch to
     */
    @Override
    public void switchContext(final String context) {
        final MobileDriver mobileDriver = mobile();
        // The log line reads the old context before the switch below changes it.
        Alarm.info("[Mobile] Changing context from - [" + mobileDriver.getContext() + "] to - [" + context + "]");
        mobileDriver.context(context);
        // The driver is written back to the cache after the switch, so later mobile() calls see
        // it.
        TestCache.setMobileDriver(mobileDriver);
    }

    /**
     * {@inheritDoc}
     *
     * @see AbstractMobileActions#getAvailableContexts()
     * This method gets available contexts
     *
     * @return Set of contexts
     */
    @Override
    public Set<String> getAvailableContexts() {
        return this.mobile().getContextHandles();
    }

    /**
     * {@inheritDoc}
     *
     * @see AbstractMobileActions#pause(long, TimeUnit)
     * This method pauses for a given time
     *
     * @param time        Time to pause
     * @param timeUnit    time unit to use to pause
     */
    @Override
    public void pause(final long time, final TimeUnit timeUnit) {
        // Sleeps for the full time even if the thread is interrupted; the interrupt flag is
        // restored afterwards.
        Uninterruptibles.sleepUninterruptibly(time, timeUnit);
    }

    /**
     * {@inheritDoc}
     *
     * @see AbstractMobileActions#findElementByLocator(TaasMobileElementLocator)
     * This method finds an element by Locator
     *
     * @param locator        The locator to find
     */
    @Override
    public WebElement findElementByLocator(final TaasMobileElementLocator locator) {
        return locator.findElement();
    }

    /**
     * {@inheritDoc}
     *
     * @see AbstractMobileActions#getCurrentContext()
     * This method returns the current context
     *
     * @return current context
     */
    @Override
    public String getCurrentContext() {
        return mobile().getContext();
    }

    /**
     * {@inheritDoc}
     *
     * @see AbstractMobileActions#getCurrentMobileDriver()
     *
     * Returns the current mobile driver instance
     *
     * @return current mobile driver instance
     */
    @Override
    public MobileDriver getCurrentMobileDriver() {
        return mobile();
    }

    /**
     * Gets the source of the current mobile screen
     *
     * @return source of the current mobile screen
     */
    private String getPageSource() {
        return this.mobile().getPageSource();
    }

    /**
     * Gets the text of the current alert
     *
     * @return text of the current alert
     */
    public String getAlertText() {
        // Selenium throws NoAlertPresentException if no alert is showing; the same applies to
        // accept and dismiss below.
        final Alert alert = this.mobile().switchTo().alert();
        return alert.getText();
    }

    /**
     * Accepts the alert and switches focus to back to main window.
     */
    public void acceptAlert() {
        final Alert alert = this.mobile().switchTo().alert();
        alert.accept();
    }

    /**
     * Dismiss the alert and switches focus to back to main window.
     */
    public void dismissAlert() {
        final Alert alert = this.mobile().switchTo().alert();
        alert.dismiss();
    }

    /**
     * Scrolls screen to a element with passed in value.
     *
     * @param value value of the element to scroll to
     */
    public void scrollToElementByValue(final String value) {
        final Map<String, String> scrollObject = new HashMap<>();
        // The value is inserted between single quotes in the predicate string.
        scrollObject.put("predicateString", "value == '" + value + "'");
        scrollObject.put("direction", "down");
        this.mobile().execute("mobile: scroll", scrollObject);
    }

    /**
     * Scrolls to an element with passed in ID
     *
     * @param elementID id of the element to scroll to
     */
    public void scrollToElementById(final String elementID) {
        final Map<String, String> scrollObject = new HashMap<>();
        scrollObject.put("element", elementID);
        // toVisible only needs a non-empty value here.
        scrollObject.put("toVisible", "not an empty string");
        this.mobile().execute("mobile:scroll", scrollObject);
    }

    /**
     * Scrolls to the passed in element
     *
     * @param element object of the element to scroll to
     */
    public void scrollToElementByElement(final WebElement element) {
        final Map<String, String> scrollObject = new HashMap<>();
        scrollObject.put("predicateString", "value == '" + element.getAttribute("value") + "'");
        scrollObject.put("direction", "down");
        this.mobile().execute("mobile:scroll", scrollObject);
    }

    /**
     * Waits for the element to be hidden.
     *
     * @param element          Element to check
     * @param timeOutInSeconds Time out for the wait.
     */
    public void waitToBeHidden(final DefaultMobileElement element, final int timeOutInSeconds) {
        // Lower the implicit time out while waiting for invisibility.
        this.mobile().manage().timeouts().implicitlyWait(1, TimeUnit.SECONDS);
        // The wait below uses its own timeout; the implicit wait was lowered so that lookups
        // inside each invisibility check return quickly. The finally block always sets the
        // implicit wait to 60 seconds, not to the value in effect before the call.
        try {
            final WebDriverWait wait = new WebDriverWait(this.mobile(), timeOutInSeconds);
            wait.until(ExpectedConditions.invisibilityOf(element));
        } catch (final TimeoutException timeoutex) {
            // Only a timeout is rethrown; any other failure is logged below and the method returns
            // normally.
            Alarm.error("After " + timeOutInSeconds + "ms, element is not hidden", timeoutex);
            throw timeoutex;
        } catch (final Exception ex) {
            Alarm.error("Error in waitToBeHidden: " + ex.getMessage(), ex);
        } finally {
            //Reset the driver time out to the default
            this.mobile().manage().timeouts().implicitlyWait(60, TimeUnit.SECONDS);
        }
    }

    /**
     * Waits for an element to be displayed.
     *
     * @param element          Element to check
     * @param timeOutInSeconds Time out for the wait.
     */
    public void waitToBeDisplayed(final DefaultMobileElement element, int timeOutInSeconds) {
        try {
            //For tests which use dynamic element loading.
            this.mobile().manage().timeouts().implicitlyWait(10, TimeUnit.SECONDS);
            // Makes at most timeOutInSeconds attempts. A check that returns false pauses before the
            // next attempt.
            for (int i = 0; i < timeOutInSeconds; i++) {
                try {
                    if (element.isDisplayed()) {
                        break;
                    }
                    MobileActions.pause(1);
                } catch (final Exception e) {
                    // Exceptions without this text are ignored and the loop retries immediately.
                    if (e.getMessage().contains("Returned value cannot be converted")) {
                        MobileActions.pause(1);
                        // The bound shrinks while i still grows, so each conversion error uses two
                        // attempts. With a timeout of 10 and an error on every try, the loop stops
                        // after 5 tries.
                        timeOutInSeconds--;
                    }
                }
            }
        } catch (final Exception ex) {
            // Errors are logged, not thrown; the caller cannot tell whether the element ever
            // appeared.
            Alarm.error("Error in waitToBeDisplayed: " + ex.getMessage(), ex);
        } finally {
            //Reset the driver time out to the default
            this.mobile().manage().timeouts().implicitlyWait(60, TimeUnit.SECONDS);
        }
    }

    /**
     * Scrolls to the end of a page.
     */
    public void scrollToEnd() {
        final Map<String, String> scrollObject = new HashMap<>();
        scrollObject.put("direction", "down");
        this.mobile().execute("mobile:scroll", scrollObject);
    }

    /**
     * Swipes from one location to another.
     *
     * @param startXPosition X co-ordinate of the start point of the swipe.
     * @param startYPosition Y co-ordinate of the start point of the swipe.
     * @param endXPosition   X co-ordinate of the end point of the swipe.
     * @param endYPosition   Y co-ordinate of the end point of the swipe.
     */
    public void swipe(final int startXPosition, final int startYPosition, final int endXPosition, final int endYPosition) {
        final TouchAction touchAction = new TouchAction(this.mobile());
        // The press, move and release are sent as one gesture only when perform() runs.
        touchAction.press(startXPosition, startYPosition).moveTo(endXPosition, endYPosition).release().perform();
    }
}
