/*
 * Contract for an Android image button that can be clicked.
 */
package com.normeria.testautomation.runtime.mobile.elements;

public interface AndroidImageButton extends DefaultMobileElement {

    void click();
}
