/*
 * Radio button that reads its state from the "checked" attribute, compared case-insensitively with
 * "true", and replaces its value through Appium's Android replace-element-value command.
 */
package com.normeria.testautomation.runtime.mobile.elements;

import io.appium.java_client.CommandExecutionHelper;
import io.appium.java_client.android.AndroidMobileCommandHelper;

public class AndroidRadioButtonImpl extends DefaultMobileElementImpl implements AndroidRadioButton {

	@Override
	public void replaceValue(String value) {
		CommandExecutionHelper.execute(this, AndroidMobileCommandHelper.replaceElementValueCommand(this,value));
	}

	@Override
	public void check() {
		// Clicks only when the button is not selected, so a selected button is never toggled off.
		if(!isChecked()){
			super.click();
		}
	}

	@Override
	public boolean isChecked() {
		String isChecked = getAttribute("checked");
		return isChecked.equalsIgnoreCase("true");
	}

	@Override
	public void checkIfTrue(boolean check) {
		// A false argument does nothing, since this type offers no way to deselect.
		if(check){
			check();
		}
	}
}
