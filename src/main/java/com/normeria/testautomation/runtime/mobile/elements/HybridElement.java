package com.normeria.testautomation.runtime.mobile.elements;

import org.openqa.selenium.Dimension;
import org.openqa.selenium.Point;
import org.openqa.selenium.Rectangle;

/**
 * A HybridElement is a {@link DefaultMobileElement}. However, using a plain-old {@link DefaultMobileElement} is more easily done
 * with the {@link HybridElement} interface.
 */
public interface HybridElement extends DefaultMobileElement {

    /**
     * If this current element is a form, or an element within a form, then this will be submitted to
     * the remote server.
     */
    @Override
    public void submit();

    /**
     * Clicks the element. Like the other WebElement methods here, it is redeclared so that the
     * hybrid element contract lists every supported interaction together.
     */
    @Override
    public void click();

    /**
     * Use this method to simulate typing into an element
     *
     * @param keysToSend One or more keys to click.
     */
    @Override
    public void sendKeys(CharSequence... keysToSend);

    /**
     * If this element is a text entry element, this will clear the value.
     */
    @Override
    public void clear();

    /**
     * Get the tag name of this element.
     */
    @Override
    public String getTagName();

    /**
     * Gets the attribute of the element using the attribute's name
     *
     * @param name Attribute name
     * @return Current value of this attribute
     */
    @Override
    public String getAttribute(String name);

    /**
     * Determine whether or not this element is selected or not.
     *
     * @return True if the item is checked otherwise false
     */
    @Override
    public boolean isSelected();

    /**
     * Is the element currently enabled or not?
     *
     * @return True if the element is enabled otherwise false
     */
    @Override
    public boolean isEnabled();

    /**
     * Get the {@link HybridElement}'s current text
     * This is an element which has start and end tags, with text in between
     * <p><br> {@code Example} <br> <p><p/></p> as {@code <p><p/>} is an element with a start tag {@code <p>}
     * and end tag {@code <p/>} and with in this tag if any text is present then same can also be used
     * like {@code<p>textValue<p/>}
     *
     * @return The current text of the current element
     */
    @Override
    public String getText();

    /**
     * Determines if the element is currently displayed or not
     *
     * @return True if element is displayed otherwise false
     */
    @Override
    public boolean isDisplayed();

    /**
     * Element's location can be either in the form of x & y coordinates on the device.
     *
     * @return a point representing the top left coordinates of the {@link HybridElement} relative to the mobile device.
     */
    @Override
    public Point getLocation();

    /**
     * Gets the width and height of the element. Together with getLocation it gives the area the
     * element covers on the device.
     */
    @Override
    public Dimension getSize();

    /**
     * Gets position and size together as one Rectangle, matching the values that getLocation and
     * getSize return separately.
     */
    @Override
    public Rectangle getRect();

    /**
     * Get the value of a the property of the current element
     *
     * @param propertyName The name of the CSS property
     * @return The current, computed value of the property.
     */
    @Override
    public String getCssValue(String propertyName);
}
