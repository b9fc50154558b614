package com.normeria.testautomation.runtime.mobile.elements;

/**
 * A HybridRadioButton is a {@link DefaultMobileElement}. However, interacting with a radio button is more easily done
 * with the {@link HybridRadio} interface.
 */
public interface HybridRadio extends DefaultMobileElement  {

    /**
     * Checks the Radio button if not checked already
     */
    void check();

    /**
     * Gets the current state of the radio button
     *
     * @return True if the radio is checked otherwise false
     */
    boolean isChecked();

    /**
     * Checks the Radio button if the toggle is true
     *
     * @param toggle Set to true to check the element
     */
    void checkIfTrue(boolean toggle);

}
