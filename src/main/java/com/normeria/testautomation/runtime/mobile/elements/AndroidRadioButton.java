/*
 * Contract for a radio button that can be selected and queried.
 */
package com.normeria.testautomation.runtime.mobile.elements;

public interface AndroidRadioButton extends DefaultMobileElement {

    void check();

    boolean isChecked();

    void checkIfTrue(boolean check);
}
