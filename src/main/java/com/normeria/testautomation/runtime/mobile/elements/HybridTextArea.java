package com.normeria.testautomation.runtime.mobile.elements;

/**
 * A HybridTextArea is a {@link DefaultMobileElement}. However, interacting with a textArea is more easily done
 * with the {@link HybridTextArea} interface.
 */
public interface HybridTextArea extends DefaultMobileElement {

    /**
     * Types the provided text value in to the {@link HybridTextArea} mobile element
     *
     * @param text The text value that needs to be typed into the {@link HybridTextArea} mobile element
     */
    void type(String text);

    /**
     * Clears the {@link HybridTextArea} element
     */
    @Override
    void clear();

    /**
     * Gets the current value or text in the {@link HybridTextArea} element
     *
     * @return the current value or text in the {@link HybridTextArea} element
     */
    String getValue();

}
