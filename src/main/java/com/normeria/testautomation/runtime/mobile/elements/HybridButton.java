package com.normeria.testautomation.runtime.mobile.elements;

/**
 * A HybridButton is a {@link DefaultMobileElement}. However, interacting with a button is more easily done
 * with the {@link HybridButton} interface.
 */
public interface HybridButton extends DefaultMobileElement  {

    /**
     * Clicks the button
     */
    @Override
    void click();

}
