/*
 * Radio button that forwards each call, with the element from getElement(), to Actions.check,
 * Actions.isChecked and Actions.checkIfTrue, the same methods CheckBoxImpl uses.
 */
package com.normeria.testautomation.runtime.elements;

import com.normeria.krypton.elements.DefaultElementImpl;
import com.normeria.testautomation.runtime.core.api.Actions;

public class RadioImpl extends DefaultElementImpl implements Radio {

	@Override
	public void check() {
		Actions.check(getElement());
	}

	@Override
	public boolean isChecked() {
		return Actions.isChecked(getElement());
	}

	@Override
	public void checkIfTrue(boolean check) {
		Actions.checkIfTrue(getElement(), check);
	}

}
