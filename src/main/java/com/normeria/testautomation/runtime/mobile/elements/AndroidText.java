package com.normeria.testautomation.runtime.mobile.elements;

/**
 * Editable Android text field. getValue(String) lets callers tell a hint shown in an empty field
 * apart from text that was actually entered.
 */
public interface AndroidText extends DefaultMobileElement {

    /**
     * Types the provided text value in to the {@link AndroidText} mobile element
     *
     * @param text The text value that needs to be typed into the {@link AndroidText} mobile element
     */
    void type(String text);

    /**
     * Clears the {@link AndroidText} element
     */
    @Override
    void clear();

    /**
     * Gets the current value or text in the {@link AndroidText} element
     *
     * @return the current value or text in the {@link AndroidText} element
     */
    String getValue();

    /**
     * Gets the current text of the {@link AndroidText} element, or an empty string when the text equals the given hint
     *
     * @param key The hint text the field shows while it is empty
     * @return the current value or text in the {@link AndroidText} element
     */
    String getValue(String key);
}
