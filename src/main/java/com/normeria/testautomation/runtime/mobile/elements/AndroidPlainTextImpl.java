/*
 * Plain text field that types and reads through the wrapped element, takes clear from
 * DefaultMobileElementImpl, and replaces its value with Appium's Android replace-element-value
 * command.
 */
package com.normeria.testautomation.runtime.mobile.elements;

import io.appium.java_client.CommandExecutionHelper;
import io.appium.java_client.android.AndroidMobileCommandHelper;

public class AndroidPlainTextImpl extends DefaultMobileElementImpl implements AndroidPlainText {

	@Override
	public void replaceValue(String value) {
		CommandExecutionHelper.execute(this, AndroidMobileCommandHelper.replaceElementValueCommand(this,value));
	}

	@Override
	public void type(String txt) {
		super.sendKeys(txt);
	}

	@Override
	public String getValue() {
		return super.getText();
	}

	@Override
	public String getValue(String hint) {
		// The comparison is exact and case-sensitive, so the hint text alone reads as "", while
		// anything else, including an empty field, comes back unchanged.
		if(hint.equals(super.getText())){
			return "";
		}
		else {
			return super.getText();
		}
	}
}
