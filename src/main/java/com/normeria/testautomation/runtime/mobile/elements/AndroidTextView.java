package com.normeria.testautomation.runtime.mobile.elements;

/**
 * The TextView represents a simple read-only text field
 */
public interface AndroidTextView extends DefaultMobileElement {

    /**
     * Clicks the text view
     */
    @Override
    void click();

    /**
     * Gets the current text in the element
     *
     * @return Current String value of the element
     */
    @Override
    String getText();

}
