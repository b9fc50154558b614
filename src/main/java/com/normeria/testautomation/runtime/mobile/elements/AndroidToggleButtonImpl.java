package com.normeria.testautomation.runtime.mobile.elements;

/**
 * @see AndroidToggleButton
 */
public class AndroidToggleButtonImpl extends DefaultMobileElementImpl implements AndroidToggleButton {

    /**
     * Does nothing, so replacing a value leaves the toggle unchanged.
     */
    @Override
    public void replaceValue(String value) {

    }

    /**
     * Gets the current state of the toggle button
     *
     * @return True if the text on the button is equal to on otherwise false. The text attribute can be different for each
     * system & example different languages.
     */
    @Override
    public boolean getState() {
        // Exact, case-sensitive match on "ON". Lowercase or translated labels read as off.
        return super.getText().equals("ON");
    }
}
