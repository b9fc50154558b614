package com.normeria.testautomation.runtime.mobile.elements;

/**
 * A HybridSpan is a {@link DefaultMobileElement} that represents a span tag in html.
 */
public interface HybridSpan extends DefaultMobileElement {

    /**
     * Clicks the span
     */
    @Override
    void click();
}
