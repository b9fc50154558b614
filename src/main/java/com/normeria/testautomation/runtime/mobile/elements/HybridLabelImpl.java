/*
 * Hybrid label element whose getText and other reads come unchanged from DefaultMobileElementImpl.
 */
package com.normeria.testautomation.runtime.mobile.elements;

/**
 * @see HybridLabel
 */
public class HybridLabelImpl extends DefaultMobileElementImpl implements HybridLabel {

    @Override
    public void replaceValue(String value) {

    }

}
