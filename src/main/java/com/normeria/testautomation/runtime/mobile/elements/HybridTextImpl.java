package com.normeria.testautomation.runtime.mobile.elements;

/**
 * @see HybridText
 */
public class HybridTextImpl extends DefaultMobileElementImpl implements HybridText {

    /**
     * Types the provided text value in to the {@link HybridText} mobile element
     *
     * @param text The text value that needs to be typed into the {@link HybridText} mobile element
     */
    @Override
    public void type(String text) {
        // Typed keys are added to any text already in the field.
        super.sendKeys(text);
    }

    /**
     * Does nothing, so use type to change the content.
     */
    @Override
    public void replaceValue(String value) {

    }

    /**
     * Gets the current value or text in the {@link HybridText} element
     * @return the current value or text in the {@link HybridText} element
     */
    @Override
    public String getValue() {
        // Reads the value attribute, which holds the typed input of form fields.
        return super.getAttribute("value");
    }
}
