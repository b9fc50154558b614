package com.normeria.testautomation.runtime.mobile.elements;

import org.openqa.selenium.Dimension;
import org.openqa.selenium.Point;
import org.openqa.selenium.Rectangle;

/**
 * Redeclares the Selenium WebElement operations on the Android element type. The public modifiers
 * are redundant in an interface. The inherited documentation is worded for web pages.
 * AndroidElementImpl overrides only replaceValue, so every method here behaves exactly as in
 * DefaultMobileElementImpl.
 */
public interface AndroidElement extends DefaultMobileElement {

    /**
     * Clicks this element.
     */
    public void click();

    /**
     * Submit this element to the web driver if it were inside a form.  If this causes the page to change;
     * then this method will block until the new page is loaded.
     *
     * @throws NoSuchElementException If no form container found for this element.
     */
    public void submit();

    /**
     * Use this method to simulate typing into an element, which may set its
     * value.
     *
     * @param keysToSend character sequence to send to the element
     */
    public void sendKeys(CharSequence... keysToSend);

    /**
     * If this element is a text entry element, this will clear the value.  Has no effect on other elements.
     * Text entry elements are INPUT elements and TEXTAREA elements.
     */
    public void clear();

    /**
     * @return The tag name of this element.  Not the value of the name attribute.
     * Will return an lower case string for HTML pages.
     */
    public String getTagName();

    /**
     * Get the value of the given attribute. If the value is a URL, the value
     * will be the canonicalized form (eg. with a full scheme, hostname, and
     * port).
     *
     * @param name The attribute who's value is to be returned
     * @return The attribute's current value or null if the value is not set.
     */
    public String getAttribute(String name);

    /**
     * Determines whether or not this element is selected or not.
     * This operation only applies to input elements such as checkboxes, options
     * in a select and radio buttons.
     *
     * @return True if the element is currently selected.
     */
    public boolean isSelected();

    /**
     * @return Whether the element is enabled
     */
    public boolean isEnabled();

    /**
     * @return The innerText of this element, without any leading or trailing whitespace, and with other whitespace collapsed.
     */
    public String getText();

    /**
     * @return Is this element displayed or not? This method avoids the problem
     * of having to parse an element's "style" attribute in order to determine
     * the visibility of an element.
     */
    public boolean isDisplayed();


    /**
     * Where on the page is the top left-hand corner of the rendered element?
     *
     * @return A point, containing the location of the top left-hand corner of the
     * element
     */
    public Point getLocation();

    /**
     * What is the width and height of the rendered element?
     *
     * @return The size of the element on the page.
     */
    public Dimension getSize();

    /**
     * @return The location and dimensions for this WebElement.
     */
    public Rectangle getRect();

    /**
     * Get the value of a given CSS property.
     * Color values should be return as rgba strings, so,
     * for example if the "background-color" property is set as "green" in the
     * HTML source, the returned value should be "rgba(0, 255, 0, 1)".
     * <p>
     * Note that shorthand CSS properties (e.g. background, font, border, border-top, margin,
     * margin-top, padding, padding-top, list-style, outline, pause, cue) are not returned,
     * in accordance with the DOM CSS2 specification - you should directly access the longhand
     * properties (e.g. background-color) to access the desired values.
     *
     * @param propertyName the css property name of the element
     * @return The current, computed value of the property.
     */
    public String getCssValue(String propertyName);
}
