package com.normeria.testautomation.runtime.mobile.elements;

/**
 * HybridSelect is a {@link DefaultMobileElement}. However, interacting with a select can be easily handled
 * with the {@link HybridSelect} interface.
 */
public interface HybridSelect  extends DefaultMobileElement {

    /**
     * Selects the element based on it's text value
     *
     * @param itemName The entry to select
     */
    void selectItem(String itemName);

}
