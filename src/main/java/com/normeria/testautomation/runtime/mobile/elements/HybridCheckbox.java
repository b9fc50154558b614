package com.normeria.testautomation.runtime.mobile.elements;

/**
 * A HybridCheckBox is a {@link DefaultMobileElement}. However, interacting with a checkbox is more easily done
 * with the {@link HybridCheckbox} interface.
 */
public interface HybridCheckbox extends DefaultMobileElement {

    /**
     * Checks the checkbox if it is not checked already
     */
    void check();

    /**
     * Unchecks the checkbox if it is checked
     */
    void unCheck();

    /**
     * Checks the checkbox if the toggle is true
     *
     * @param toggle Set to true to check the element
     */
    void checkIfTrue(boolean toggle);

    /**
     * Gets the current state of the checkbox
     *
     * @return True if the checkbox is checked otherwise false
     */
    boolean isChecked();
}
