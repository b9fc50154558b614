package com.normeria.testautomation.runtime.mobile.elements;

public class AndroidElementImpl extends DefaultMobileElementImpl implements AndroidElement {

	/**
	 * replaceValue is a deliberate no-op for the generic element.
	 */
	@Override
	public void replaceValue(String value) {
		//does nothing for this element
		return;
	}
}
