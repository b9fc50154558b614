/*
 * Button element whose click goes to the superclass and whose replaceValue sends Appium's Android
 * replace-element-value command for this element through CommandExecutionHelper.
 */
package com.normeria.testautomation.runtime.mobile.elements;

import io.appium.java_client.CommandExecutionHelper;
import io.appium.java_client.android.AndroidMobileCommandHelper;

public class AndroidButtonImpl extends DefaultMobileElementImpl implements AndroidButton {

	@Override
	public void click() {
		super.click();
	}

	@Override
	public void replaceValue(String value) {
		CommandExecutionHelper.execute(this, AndroidMobileCommandHelper.replaceElementValueCommand(this,value));
	}
}
