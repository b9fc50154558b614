/*
 * Checkbox whose state comes from its "checked" attribute; check and unCheck click only when the
 * state differs, so repeating either call leaves the state unchanged.
 */
package com.normeria.testautomation.runtime.mobile.elements;

public class AndroidCheckBoxImpl extends DefaultMobileElementImpl implements AndroidCheckBox {

	@Override
	public void replaceValue(String value) {
		//does nothing for this element
		return;
	}

	@Override
	public void check() {
		if(!isChecked()){
			super.click();
		}
	}

	@Override
	public void unCheck() {

		if(isChecked()){
			super.click();
		}
	}

	@Override
	public void checkIfTrue(boolean check) {
		if(check){
			check();
		}
	}

	@Override
	public boolean isChecked() {
		String isChecked = getAttribute("checked");
		return isChecked.equalsIgnoreCase("true");
	}
}
