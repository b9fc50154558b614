/*
 * iOS button element whose click and other actions come unchanged from DefaultMobileElementImpl.
 */
package com.normeria.testautomation.runtime.mobile.elements;

/**
 * @see IOSButton
 */
public class IOSButtonImpl extends DefaultMobileElementImpl implements IOSButton {

    @Override
    public void replaceValue(String value) {

    }
}
