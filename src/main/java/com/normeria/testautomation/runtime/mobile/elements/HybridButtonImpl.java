/*
 * Hybrid button element whose click and other WebElement actions come unchanged from
 * DefaultMobileElementImpl.
 */
package com.normeria.testautomation.runtime.mobile.elements;

/**
 * @see HybridButton
 */
public class HybridButtonImpl extends DefaultMobileElementImpl
        implements HybridButton {

    @Override
    public void replaceValue(String value) {
    }

}
