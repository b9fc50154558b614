/*
 * Date text field that types, clears and reads through the wrapped element, and replaces its value
 * with Appium's Android replace-element-value command.
 */
package com.normeria.testautomation.runtime.mobile.elements;

import io.appium.java_client.CommandExecutionHelper;
import io.appium.java_client.android.AndroidMobileCommandHelper;

public class AndroidDateTextImpl extends DefaultMobileElementImpl implements AndroidDateText {

	@Override
	public void replaceValue(String value) {
		CommandExecutionHelper.execute(this, AndroidMobileCommandHelper.replaceElementValueCommand(this,value));
	}

	@Override
	public void type(String txt) {
		super.sendKeys(txt);
	}

	@Override
	public void clear() {
		super.clear();
	}

	@Override
	public String getValue() {
		return super.getText();
	}

	/**
	 * Gives "" when the displayed text is exactly the hint and the text otherwise; a null hint
	 * throws NullPointerException.
	 */
	@Override
	public String getValue(String hint) {
		if(hint.equals(super.getText())){
			return "";
		}
		else {
			return super.getText();
		}
	}
}
