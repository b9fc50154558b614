package com.normeria.testautomation.runtime.mobile.elements;

/**
 * @see HybridCheckbox
 */
public class HybridCheckBoxImpl extends DefaultMobileElementImpl implements HybridCheckbox {

    /**
     * Does nothing, so only clicks change the checkbox.
     */
    @Override
    public void replaceValue(String value) {

    }

    /**
     * Clicks if the current state of the checkbox is false
     */
    @Override
    public void check() {
        // Clicks only when the state differs, so repeated calls are harmless.
        if (!isChecked()) {
            super.click();
        }
    }

    /**
     * Clicks if the current state of the checkbox is true
     */
    @Override
    public void unCheck() {
        if (isChecked()) {
            super.click();
        }
    }

    /**
     * Checks the checkbox if the toggle is true
     *
     * @param toggle Set to true to check the element
     */
    @Override
    public void checkIfTrue(boolean toggle) {
        // False leaves the checkbox as it is. It never unchecks.
        if (toggle) {
            check();
        }
    }

    /**
     * Gets the current state of the checkbox
     *
     * @return True if the checkbox is checked otherwise false
     */
    @Override
    public boolean isChecked() {
        String isChecked = getAttribute("checked");
        // Case is ignored. Any value other than "true" counts as unchecked.
        return ("true".equalsIgnoreCase(isChecked));
    }
}
