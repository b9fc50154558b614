package com.normeria.testautomation.runtime.mobile.elements;

public class AndroidImageButtonImpl extends DefaultMobileElementImpl implements AndroidImageButton {

	/**
	 * Only replaceValue is overridden, as a no-op; click() comes from DefaultMobileElementImpl.
	 */
	@Override
	public void replaceValue(String value) {
		//does nothing for this element
		return;
	}
}
