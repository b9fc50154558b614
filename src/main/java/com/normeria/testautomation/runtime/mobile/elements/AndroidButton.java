/*
 * Contract for an Android button element that can be clicked.
 */
package com.normeria.testautomation.runtime.mobile.elements;

public interface AndroidButton extends DefaultMobileElement {

    void click();
}
