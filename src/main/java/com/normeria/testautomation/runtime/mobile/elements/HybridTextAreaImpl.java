package com.normeria.testautomation.runtime.mobile.elements;

/**
 * @see HybridTextArea
 */
public class HybridTextAreaImpl extends DefaultMobileElementImpl implements HybridTextArea {

    /**
     * Types the provided text value in to the {@link HybridTextArea} mobile element
     *
     * @param txtValue The text value that needs to be typed into the {@link HybridTextArea} mobile element
     */
    @Override
    public void type(String txtValue) {
        // Typed keys are added to any text already in the area.
        super.sendKeys(txtValue);
    }

    /**
     * Does nothing, so use type to change the content.
     */
    @Override
    public void replaceValue(String value) {

    }

    /**
     * Gets the current value or text in the {@link HybridTextAreaImpl} element
     * @return the current value or text in the {@link HybridTextAreaImpl} element
     */
    @Override
    public String getValue() {
        // Reads the value attribute, which holds the typed content of form fields, not the element
        // text.
        return super.getAttribute("value");
    }
}
