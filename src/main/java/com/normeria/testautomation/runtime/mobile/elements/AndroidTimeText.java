package com.normeria.testautomation.runtime.mobile.elements;

/**
 * Represents an Android text field that holds a time value.
 */
public interface AndroidTimeText extends DefaultMobileElement {

    /**
     * Types the provided text value in to the {@link AndroidTimeText} mobile element
     *
     * @param text The text value that needs to be typed into the {@link AndroidTimeText} mobile element
     */
    void type(String text);

    /**
     * Clears the {@link AndroidTimeText} element
     */
    @Override
    void clear();

    /**
     * Gets the current value or text in the {@link AndroidTimeText} element
     *
     * @return the current value or text in the {@link AndroidTimeText} element
     */
    String getValue();

    /**
     * Gets the current text of the {@link AndroidTimeText} element, or an empty string when the text equals the given hint
     *
     * @param key The hint text the field shows while it is empty
     * @return the current value or text in the {@link AndroidTimeText} element
     */
    String getValue(String key);

}
