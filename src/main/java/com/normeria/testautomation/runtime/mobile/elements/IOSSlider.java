package com.normeria.testautomation.runtime.mobile.elements;

/**
 * IOSSlider is a {@link DefaultMobileElement} that represents a 'Slider'.
 */
public interface IOSSlider extends DefaultMobileElement {

    /**
     * Sets the slider to the given percentage between 0 and 100.
     * The value is sent to the element as a fraction, e.g. 50 is sent as 0.5
     *
     * @param value Value the user expects to be set on the slider widget
     */
    public void setValue(int value);

    /**
     * Reads the percentage currently displayed on the slider
     *
     * @return An integer value displayed on the slider
     */
    public int getValue();

}
