/*
 * Password field: type goes through Actions.typePassword, while typeAppend uses the general
 * Actions.typeAppend. Both receive the element from getElement() and the key sequences unchanged.
 */
package com.normeria.testautomation.runtime.elements;

import com.normeria.krypton.elements.DefaultElementImpl;
import com.normeria.testautomation.runtime.core.api.Actions;

public class PasswordImpl extends DefaultElementImpl implements Password {

	@Override
	public void type(CharSequence... keysToSend) {
		Actions.typePassword(getElement(), keysToSend);
	}

	@Override
	public void typeAppend(CharSequence... keysToAppend) {
		Actions.typeAppend(getElement(), keysToAppend);
	}
}
