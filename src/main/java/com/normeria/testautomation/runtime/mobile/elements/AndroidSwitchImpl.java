package com.normeria.testautomation.runtime.mobile.elements;

import io.appium.java_client.CommandExecutionHelper;
import io.appium.java_client.android.AndroidMobileCommandHelper;

/**
 * @see AndroidSwitch
 */
public class AndroidSwitchImpl extends DefaultMobileElementImpl implements AndroidSwitch {

    @Override
    public void replaceValue(String value) {
        // Sets the value with an Appium replace command instead of typing key by key.
        CommandExecutionHelper.execute(this, AndroidMobileCommandHelper.replaceElementValueCommand(this, value));
    }

    /**
     * Turns the switch on or off based on its current state
     */
    @Override
    public void turnOnOrOff() {
        // A single click flips the state, so two calls return the switch to where it started.
        super.click();
    }

    /**
     * Gets the current state of the checked attribute
     *
     * @return True if the checked attribute=true otherwise false
     */
    @Override
    public boolean getState() {
        // Case is ignored, so "TRUE" also counts as on. Any other value counts as off.
        return super.getAttribute("checked").equalsIgnoreCase("true");
    }
}
