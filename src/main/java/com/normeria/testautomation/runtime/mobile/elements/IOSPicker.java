package com.normeria.testautomation.runtime.mobile.elements;

/**
 * IOSPicker is a {@link DefaultMobileElement} and exhibits the behaviour of a dropdown in web world.
 */
public interface IOSPicker extends DefaultMobileElement {

    /**
     * Sends the text value to the {@link IOSPicker} element
     *
     * @param value the text value need to be sent to this element
     */
    void setValue(String value);

    /**
     * Returns the current text value of this element
     *
     * @return Returns the text value of this element
     */
    String getValue();

}
