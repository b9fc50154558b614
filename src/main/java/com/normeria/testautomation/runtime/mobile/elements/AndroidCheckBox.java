/*
 * Contract for a checkbox that can be set, cleared and queried.
 */
package com.normeria.testautomation.runtime.mobile.elements;

public interface AndroidCheckBox extends DefaultMobileElement {

    void check();

    void unCheck();

    void checkIfTrue(boolean check);

    boolean isChecked();
}
