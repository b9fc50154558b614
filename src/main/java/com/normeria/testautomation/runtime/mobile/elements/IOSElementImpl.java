/*
 * Plain iOS element that takes every WebElement action, such as submit or getRect, from
 * DefaultMobileElementImpl.
 */
package com.normeria.testautomation.runtime.mobile.elements;

/**
 * @see IOSElement
 */
public class IOSElementImpl extends DefaultMobileElementImpl implements IOSElement {

    @Override
    public void replaceValue(String value) {

    }

}
