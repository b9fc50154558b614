/*
 * Wraps an Android text view, whose click and text reading come unchanged from
 * DefaultMobileElementImpl; this class adds only a replaceValue implementation.
 */
package com.normeria.testautomation.runtime.mobile.elements;

import io.appium.java_client.CommandExecutionHelper;
import io.appium.java_client.android.AndroidMobileCommandHelper;

/**
 * The TextView represents a simple read-only text field
 */
public class AndroidTextViewImpl extends DefaultMobileElementImpl implements AndroidTextView {


    @Override
    public void replaceValue(String value) {
        // Builds Appium's Android replace-value command for this element and runs it through
        // CommandExecutionHelper.
        CommandExecutionHelper.execute(this, AndroidMobileCommandHelper.replaceElementValueCommand(this, value));
    }

}
