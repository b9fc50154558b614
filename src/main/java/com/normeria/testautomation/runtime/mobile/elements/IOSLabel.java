package com.normeria.testautomation.runtime.mobile.elements;

/**
 * Represents a regular {@link IOSLabel}
 */
public interface IOSLabel extends DefaultMobileElement  {

    /**
     * Gets the {@link IOSLabel}'s current text
     *
     * @return The current text of the current element
     */
    @Override
    String getText();
}
