package com.normeria.testautomation.runtime.mobile.elements;

import io.appium.java_client.CommandExecutionHelper;
import io.appium.java_client.android.AndroidMobileCommandHelper;

/**
 * @see AndroidText
 */
public class AndroidTextImpl extends DefaultMobileElementImpl implements AndroidText {

    @Override
    public void replaceValue(String value) {
        // Sets the whole value with an Appium replace command instead of typing key by key.
        CommandExecutionHelper.execute(this, AndroidMobileCommandHelper.replaceElementValueCommand(this, value));
    }

    /**
     * Types the provided text value in to the {@link AndroidText} mobile element
     *
     * @param text The text value that needs to be typed into the {@link AndroidText} mobile element
     */
    @Override
    public void type(String text) {
        // Typed keys are added to any text already in the field.
        super.sendKeys(text);
    }

    /**
     * Gets the current value or text in the {@link AndroidText} element
     *
     * @return the current value or text in the {@link AndroidText} element
     */
    @Override
    public String getValue() {
        // Returns the visible text, which can be the hint while the field is empty.
        return super.getText();
    }

    /**
     * Gets the current text of the {@link AndroidText} element, or an empty string when the text equals the given hint
     *
     * @param key The hint text the field shows while it is empty
     * @return the current value or text in the {@link AndroidText} element
     */
    @Override
    public String getValue(String key) {
        // A null key throws here. The text is read twice, so a field that changes between the
        // reads can return the newer text.
        if (key.equals(super.getText())) {
            return "";
        } else {
            return super.getText();
        }
    }
}
