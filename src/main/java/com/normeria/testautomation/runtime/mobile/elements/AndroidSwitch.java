package com.normeria.testautomation.runtime.mobile.elements;

/**
 * Switch contract where the state is read from the checked attribute, not from the text.
 */
public interface AndroidSwitch extends DefaultMobileElement {
    /**
     * Turns the switch on or off based on its current state
     */
    void turnOnOrOff();

    /**
     * Gets the current state of the checked attribute
     *
     * @return True if the checked attribute=true otherwise false
     */
    boolean getState();
}
