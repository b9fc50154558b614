package com.normeria.testautomation.runtime.mobile.elements;

/**
 * @see IOSPicker
 */
public class IOSPickerImpl extends DefaultMobileElementImpl implements IOSPicker {

    /**
     * Does nothing, so use setValue to change the picker.
     */
    @Override
    public void replaceValue(String value) {

    }

    /**
     * Returns the current text value of this element
     *
     * @return Returns the text value of this element
     */
    @Override
    public String getValue() {
        // Returns the visible text of the selected picker value.
        return super.getText();
    }

    /**
     * Sends the text value to the {@link IOSPicker} element
     *
     * @param txtValue the text value need to be sent to this element
     */
    @Override
    public void setValue(String txtValue) {
        // Sends the value as keys to the picker.
        super.sendKeys(txtValue);
    }
}
