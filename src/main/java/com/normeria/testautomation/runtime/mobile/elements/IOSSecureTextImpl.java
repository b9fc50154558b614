package com.normeria.testautomation.runtime.mobile.elements;

import io.appium.java_client.CommandExecutionHelper;
import io.appium.java_client.android.AndroidMobileCommandHelper;

/**
 * @see IOSSecureText
 */
public class IOSSecureTextImpl extends DefaultMobileElementImpl implements IOSSecureText {

    /**
     * Only delegates to the parent click.
     */
    @Override
    public void click() {
        super.click();
    }

    /**
     * Replaces the whole value in one command instead of typing key by key.
     */
    @Override
    public void replaceValue(String value) {
        CommandExecutionHelper.execute(this, AndroidMobileCommandHelper.replaceElementValueCommand(this, value));
    }

    /**
     * Types the provided text value in to the {@link IOSSecureText} mobile element
     *
     * @param txtValue The text value that needs to be typed into the {@link IOSSecureText} mobile element
     */
    @Override
    public void type(String txtValue) {
        super.sendKeys(txtValue);
    }

    /**
     * Only delegates to the parent clear.
     */
    @Override
    public void clear() {
        super.clear();
    }

    /**
     * Gets the current value or text in the {@link IOSSecureText} element
     *
     * @return the current value or text in the {@link IOSSecureText} element
     */
    @Override
    public String getValue() {
        String value = super.getText();
        // Null text becomes an empty string, so callers never receive null.
        if (value == null) {
            value = "";
        }
        return value;
    }
}
