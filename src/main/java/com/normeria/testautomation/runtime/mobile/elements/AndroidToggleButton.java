package com.normeria.testautomation.runtime.mobile.elements;

/**
 * A button with two states that the user can switch between.
 */
public interface AndroidToggleButton extends DefaultMobileElement {

    /**
     * Clicks the button.
     */
    @Override
    void click();

    /**
     * Gets the current state of the toggle button
     *
     * @return True if the text on the button is equal to on otherwise false. The text attribute can be different for each
     * system & example different languages.
     */
    boolean getState();
}
