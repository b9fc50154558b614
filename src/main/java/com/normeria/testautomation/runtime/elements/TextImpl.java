/*
 * Text-field behaviour on top of PasswordImpl: value reads through Actions from the element, and
 * forceType switches to the field's frame before typing by locator.
 */
package com.normeria.testautomation.runtime.elements;

import com.normeria.testautomation.runtime.core.api.Actions;

import java.lang.reflect.Field;

public class TextImpl extends PasswordImpl implements Text {

	@Override
	public String value() {
		return Actions.value(getElement());
	}

	@Override
	public void forceType(String keysToAppend) {
		FrameHelper.switchToFrame((Field) getField().get());
		Actions.forceType(this.asBy(), keysToAppend);
	}
}
