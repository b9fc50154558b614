/*
 * Declares setting, clearing, conditionally setting and reading a checkbox's state.
 */
package com.normeria.testautomation.runtime.elements;

import com.normeria.krypton.elements.DefaultElement;

public interface CheckBox extends DefaultElement {

	void check();

	void unCheck();

	void checkIfTrue(boolean check);

	boolean isChecked();
}
