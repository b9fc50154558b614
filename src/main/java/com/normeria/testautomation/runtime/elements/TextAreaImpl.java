/*
 * Adds line removal to the inherited text-field behaviour by passing the element and the lines to
 * Actions.removeLines.
 */
package com.normeria.testautomation.runtime.elements;

import com.normeria.testautomation.runtime.core.api.Actions;

public class TextAreaImpl extends TextImpl implements TextArea {

	@Override
	public void removeLines(String... args) {
		Actions.removeLines(getElement(), args);
	}

}
