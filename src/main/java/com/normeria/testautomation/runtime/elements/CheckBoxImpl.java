/*
 * Checkbox that forwards every operation to the same-named static method in Actions, passing the
 * element that getElement() returns on each call. All behaviour lives in those Actions methods.
 */
package com.normeria.testautomation.runtime.elements;

import com.normeria.krypton.elements.DefaultElementImpl;
import com.normeria.testautomation.runtime.core.api.Actions;

public class CheckBoxImpl extends DefaultElementImpl implements CheckBox {

	@Override
	public void check() {
		Actions.check(getElement());
	}

	@Override
	public void unCheck() {
		Actions.unCheck(getElement());
	}

	@Override
	public void checkIfTrue(boolean check) {
		Actions.checkIfTrue(getElement(), check);
	}

	@Override
	public boolean isChecked() {
		return Actions.isChecked(getElement());
	}

}
