package com.normeria.testautomation.runtime.mobile.elements;

/**
 * @see HybridRadio
 */
public class HybridRadioImpl extends DefaultMobileElementImpl
        implements HybridRadio {

    /**
     * Does nothing, so only clicks change the radio button.
     */
    @Override
    public void replaceValue(String value) {

    }

    /**
     * Clicks if the current state of the radio button is false
     */
    @Override
    public void check() {
        // Clicks only when unchecked. There is no method to uncheck a radio.
        if (!isChecked()) {
            super.click();
        }
    }

    /**
     * Gets the current state of the radio button
     *
     * @return True if the radio is checked otherwise false
     */
    @Override
    public boolean isChecked() {
        String isChecked = getAttribute("checked");
        // Case is ignored. Any value other than "true" counts as unchecked.
        return "true".equalsIgnoreCase(isChecked);
    }

    /**
     * Checks the Radio button if the value is true
     *
     * @param value Set to true to check the element
     */
    @Override
    public void checkIfTrue(boolean value) {
        // False leaves the radio as it is.
        if (value) {
            check();
        }
    }
}
