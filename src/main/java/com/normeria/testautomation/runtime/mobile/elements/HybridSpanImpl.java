/*
 * Hybrid span element whose click and other actions come unchanged from DefaultMobileElementImpl.
 */
package com.normeria.testautomation.runtime.mobile.elements;

/**
 * @see HybridSpan
 */
public class HybridSpanImpl extends DefaultMobileElementImpl implements HybridSpan {

    @Override
    public void replaceValue(String value) {

    }

}
