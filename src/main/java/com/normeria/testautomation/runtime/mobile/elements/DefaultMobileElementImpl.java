/*
 * Base class for mobile element wrappers that forwards every WebElement call to a freshly resolved
 * element. Unless a list item already holds its element, each call asks the locator again. Before
 * that lookup, the shared mobile driver is switched into the stored web view context, so no found
 * element is kept between calls. Element-level commands run through the driver that owns the
 * wrapped element, reached by casting it to RemoteWebElement.
 */
package com.normeria.testautomation.runtime.mobile.elements;

import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.mobile.pagefactory.TaasMobileElementLocator;

import io.appium.java_client.ExecutesMethod;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.Point;
import org.openqa.selenium.Rectangle;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.internal.HasIdentity;
import org.openqa.selenium.remote.RemoteWebElement;
import org.openqa.selenium.remote.Response;

/**
 * Base of every mobile element implementation. The page factory injects the {@link By} of the
 * declaring field, its locator, the web view context from {@link com.normeria.testautomation.runtime.mobile.annotations.Context}
 * and, for items of a list, the element already found.
 *
 * @see DefaultMobileElement
 */
public abstract class DefaultMobileElementImpl implements DefaultMobileElement, ExecutesMethod, HasIdentity {

    /**
     * Set by the page factory and returned unchanged by asBy.
     */
    private By by;

    /**
     * Used for every lookup while element is null.
     */
    private TaasMobileElementLocator locator;

    /**
     * Set only for list items, which are created from an element already found.
     */
    private WebElement element;

    /**
     * The context the element lives in, switched to before every lookup when set.
     */
    private String webViewId;

    /**
     * Returns the element of a list item, or looks the element up again through the locator.
     */
    @Override
    public WebElement getWrappedElement() {
        // List items skip the locator, so they keep acting on the element found when the list was
        // read.
        if (element != null) {
            return element;
        }
        return relocateWrappedElement();
    }

    /**
     * Looks the element up through the locator, in the web view context when one is set.
     */
    protected WebElement relocateWrappedElement() {
        if (StringUtils.isNotEmpty(webViewId)) {
            // Switches the context of the driver held by TestCache and does not switch back, so
            // later calls on that driver stay in the web view.
            TestCache.getMobileDriver().context(webViewId);
        }
        // The result is not stored, so the next call looks the element up again.
        return locator.findElement();
    }

    @Override
    public By asBy() {
        return by;
    }

    @Override
    public void click() {
        // Each forwarding method resolves the element anew, so two calls in a row may act on
        // different found elements if the page changed.
        getWrappedElement().click();
    }

    @Override
    public void submit() {
        getWrappedElement().submit();
    }

    @Override
    public void sendKeys(CharSequence... keysToSend) {
        getWrappedElement().sendKeys(keysToSend);
    }

    @Override
    public void clear() {
        getWrappedElement().clear();
    }

    @Override
    public String getTagName() {
        return getWrappedElement().getTagName();
    }

    @Override
    public String getAttribute(String name) {
        return getWrappedElement().getAttribute(name);
    }

    @Override
    public boolean isSelected() {
        return getWrappedElement().isSelected();
    }

    @Override
    public boolean isEnabled() {
        return getWrappedElement().isEnabled();
    }

    @Override
    public String getText() {
        return getWrappedElement().getText();
    }

    @Override
    public List<WebElement> findElements(By by) {
        return getWrappedElement().findElements(by);
    }

    @Override
    public WebElement findElement(By by) {
        return getWrappedElement().findElement(by);
    }

    @Override
    public boolean isDisplayed() {
        return getWrappedElement().isDisplayed();
    }

    @Override
    public Point getLocation() {
        return getWrappedElement().getLocation();
    }

    @Override
    public Dimension getSize() {
        return getWrappedElement().getSize();
    }

    @Override
    public Rectangle getRect() {
        return getWrappedElement().getRect();
    }

    @Override
    public String getCssValue(String propertyName) {
        return getWrappedElement().getCssValue(propertyName);
    }

    @Override
    public <X> X getScreenshotAs(OutputType<X> target) throws WebDriverException {
        return getWrappedElement().getScreenshotAs(target);
    }

    /**
     * The id the driver gave the wrapped element, used by element commands such as replace value.
     */
    @Override
    public String getId() {
        // Throws ClassCastException if the wrapped element does not implement HasIdentity.
        return ((HasIdentity) getWrappedElement()).getId();
    }

    /**
     * Runs the command through the driver that found the wrapped element.
     */
    @Override
    public Response execute(String driverCommand, Map<String, ?> parameters) {
        // Resolves the element first, so running a command can trigger a locator lookup and a
        // context switch.
        return driver().execute(driverCommand, parameters);
    }

    @Override
    public Response execute(String driverCommand) {
        return driver().execute(driverCommand);
    }

    private ExecutesMethod driver() {
        // The wrapped element must be a RemoteWebElement whose driver implements ExecutesMethod;
        // otherwise the casts throw ClassCastException.
        return (ExecutesMethod) ((RemoteWebElement) getWrappedElement()).getWrappedDriver();
    }
}
