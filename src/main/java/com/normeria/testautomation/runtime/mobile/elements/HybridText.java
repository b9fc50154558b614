package com.normeria.testautomation.runtime.mobile.elements;

/**
 * A HybridText is a {@link DefaultMobileElement}. However, interacting with a text is more easily done
 * with the {@link HybridText} interface.
 */
public interface HybridText extends DefaultMobileElement {

    /**
     * Types the provided text value in to the {@link HybridText} mobile element
     *
     * @param text The text value that needs to be typed into the {@link HybridText} mobile element
     */
    void type(String text);

    /**
     * Clears the {@link HybridText} element
     */
    @Override
    void clear();


    /**
     * Gets the current value or text in the {@link HybridText} element
     *
     * @return the current value or text in the {@link HybridText} element
     */
    String getValue();

}
