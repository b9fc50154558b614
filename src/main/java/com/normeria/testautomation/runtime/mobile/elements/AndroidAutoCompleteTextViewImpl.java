/*
 * Autocomplete field backed by the wrapped element's sendKeys, clear and getText; replaceValue
 * does nothing here.
 */
package com.normeria.testautomation.runtime.mobile.elements;

public class AndroidAutoCompleteTextViewImpl extends DefaultMobileElementImpl implements AndroidAutoCompleteTextView {

	@Override
	public void send(String value) {
		super.sendKeys(value);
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

	@Override
	public void clear() {
		super.clear();

	}

	/**
	 * Returns "" when the shown text equals the hint, so a visible placeholder "Search" reads as
	 * ""; a null hint throws NullPointerException.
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
