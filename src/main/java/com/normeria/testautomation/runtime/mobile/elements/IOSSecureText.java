package com.normeria.testautomation.runtime.mobile.elements;

/**
 * IOSSecureText is an editable text element where the value entered inside the field is of 'Secure' type
 */
public interface IOSSecureText extends DefaultMobileElement {

    /**
     * Types the provided text value in to the {@link IOSSecureText} mobile element
     *
     * @param text The text value that needs to be typed into the {@link IOSSecureText} mobile element
     */
    void type(String text);

    /**
     * Clears the {@link IOSSecureText} element
     */
    @Override
    void clear();

    /**
     * Gets the current value or text in the {@link IOSSecureText} element
     *
     * @return the current value or text in the {@link IOSSecureText} element
     */
    String getValue();

}
