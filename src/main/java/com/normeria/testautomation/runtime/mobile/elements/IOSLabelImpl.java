/*
 * iOS label element whose getText and other reads come unchanged from DefaultMobileElementImpl.
 */
package com.normeria.testautomation.runtime.mobile.elements;

/**
 * @see IOSLabel
 */
public class IOSLabelImpl extends DefaultMobileElementImpl
        implements IOSLabel {

    @Override
    public void replaceValue(String value) {

    }

}
