package com.normeria.testautomation.runtime.mobile.elements;

import org.openqa.selenium.Dimension;
import org.openqa.selenium.Point;
import org.openqa.selenium.Rectangle;

/**
 * Represents a normal {@link IOSElement}
 */
public interface IOSElement extends DefaultMobileElement {
    /**
     * If this current element is a form, or an element within a form, then this will be submitted to
     * the remote server.
     */
    @Override
    public void submit();

    /**
     * Clicks the element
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
     * Gets the current text of the element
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
     * @return a point representing the top left coordinates of the {@link IOSElement} relative to the mobile device.
     */
    @Override
    public Point getLocation();

    /**
     * Gets the size of the element
     *
     * @return The width and height of the element
     */
    @Override
    public Dimension getSize();

    /**
     * Gets the Rectangle position of the element
     *
     * @return Position representing the rectangular shape of the DOM element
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
