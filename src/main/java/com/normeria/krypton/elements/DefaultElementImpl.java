/*
 * Wraps a Selenium locator, plus the page field it came from, as a WebElement. getElement is the
 * usual path to the browser: it switches into the field's frames through FrameHelper and then asks
 * Actions to find the element, and most WebElement methods forward to that fresh result. A few
 * methods instead hand this wrapper to Actions, and some of those switch frames first. Because the
 * element is looked up each time, two calls in a row may reach different DOM nodes if the page
 * changed in between.
 */
package com.normeria.krypton.elements;

import com.google.common.base.Optional;
import com.normeria.testautomation.runtime.core.api.Actions;
import com.normeria.testautomation.runtime.elements.FrameHelper;

import java.lang.reflect.Field;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.Keys;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.Point;
import org.openqa.selenium.Rectangle;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.internal.Coordinates;
import org.openqa.selenium.internal.Locatable;

/**
 * Implementation of default web element behavior. Built by Guice; the locator and, for page
 * fields, the declaring field are injected by type (KryptonPageFactory). Nothing is cached: every
 * call switches into the field's frames and locates the element again.
 *
 * @see DefaultElement
 */
public class DefaultElementImpl implements DefaultElement, Locatable {

    /**
     * The locator is injected by Guice after construction. Every lookup, presence check and wait
     * uses it, and asBy returns it unchanged.
     */
    private By locator;

    /**
     * The page field this element was declared as; null for elements built from a bare By.
     */
    private Field field;

    /**
     * Switches into the frames declared on the field, then finds the element with the locator.
     *
     * @return the located raw element
     */
    public WebElement getElement() {
        // The switch must come first, because the find runs in whatever frame the driver is in;
        // skipping it would search the wrong document.
        FrameHelper.switchToFrame(field);
        return Actions.findElementHelper(locator);
    }

    public Optional<Field> getField() {
        // Wraps the nullable field, so callers get an absent value instead of null.
        return Optional.fromNullable(field);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public By asBy() {
        return locator;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isElementPresent() {
        FrameHelper.switchToFrame(field);
        return Actions.isElementPresent(locator);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void waitUntilPresent(long timeout) {
        FrameHelper.switchToFrame(field);
        Actions.waitUntilPresent(locator, timeout);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canInteract() {
        // No explicit switch is needed here, because getElement performs it before Actions checks
        // the element.
        return Actions.canInteract(getElement());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doubleClick() {
        // The By overload finds the element again, so the frame switch comes first.
        FrameHelper.switchToFrame(field);
        Actions.doubleClick(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void keyPress(Keys key) {
        Actions.keyPress(this, key);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void rightClick() {
        Actions.rightClick(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void forceClick() {
        // Switches frames first, as doubleClick does, before Actions receives this wrapper.
        FrameHelper.switchToFrame(field);
        Actions.forceClick(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public WebElement getWrappedElement() {
        // Returns a newly located element on every call. A caller that holds on to the result, not
        // the wrapper, is the one exposed to stale references.
        return getElement();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Coordinates getCoordinates() {
        // Assumes the driver's element implements Locatable; any other element type fails here
        // with a ClassCastException.
        return ((Locatable) getElement()).getCoordinates();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void click() {
        Actions.click(getElement());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void submit() {
        getElement().submit();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void sendKeys(CharSequence... keysToSend) {
        getElement().sendKeys(keysToSend);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clear() {
        getElement().clear();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTagName() {
        return getElement().getTagName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getAttribute(String name) {
        return getElement().getAttribute(name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSelected() {
        return getElement().isSelected();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEnabled() {
        return getElement().isEnabled();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getText() {
        return getElement().getText();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<WebElement> findElements(By by) {
        // Searches below a freshly located parent. The returned children are raw elements without
        // this wrapper's frame switching.
        return getElement().findElements(by);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public WebElement findElement(By by) {
        return getElement().findElement(by);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isDisplayed() {
        return getElement().isDisplayed();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Point getLocation() {
        return getElement().getLocation();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dimension getSize() {
        return getElement().getSize();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Rectangle getRect() {
        return getElement().getRect();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getCssValue(String propertyName) {
        return getElement().getCssValue(propertyName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <X> X getScreenshotAs(OutputType<X> target) throws WebDriverException {
        // The screenshot covers the element's own area and is taken after locating the element
        // again.
        return getElement().getScreenshotAs(target);
    }
}
