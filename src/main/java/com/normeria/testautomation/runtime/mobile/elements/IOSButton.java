package com.normeria.testautomation.runtime.mobile.elements;

/**
 * Represents a regular {@link IOSButton}
 */
public interface IOSButton extends DefaultMobileElement {

    /**
     * Clicks the button
     */
    @Override
    void click();
}
