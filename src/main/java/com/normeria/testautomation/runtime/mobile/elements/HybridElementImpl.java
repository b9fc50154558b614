/*
 * Plain hybrid element that takes every WebElement action, such as submit or getText, from
 * DefaultMobileElementImpl.
 */
package com.normeria.testautomation.runtime.mobile.elements;

/**
 * @see HybridElement
 */
public class HybridElementImpl extends DefaultMobileElementImpl implements HybridElement {

    @Override
    public void replaceValue(String value) {

    }

}
