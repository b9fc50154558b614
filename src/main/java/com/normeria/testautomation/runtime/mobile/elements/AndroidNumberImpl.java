/*
 * Numeric field that types and reads through the wrapped element; replaceValue does nothing, and
 * clear comes from DefaultMobileElementImpl.
 */
package com.normeria.testautomation.runtime.mobile.elements;

public class AndroidNumberImpl extends DefaultMobileElementImpl implements AndroidNumber {

	@Override
	public void type(String txt) {
		super.sendKeys(txt);
	}

	@Override
	public void replaceValue(String value) {
		//does nothing for this element
		return;
	}

	@Override
	public String getValue() {
		return super.getText();
	}

	/**
	 * Returns "" when the text equals the hint; a null hint throws.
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
