/*
 * Declares checking, conditional checking and reading a radio button's state; there is no uncheck.
 */
package com.normeria.testautomation.runtime.elements;

import com.normeria.krypton.elements.DefaultElement;

public interface Radio extends DefaultElement {

	void check();

	boolean isChecked();

	void checkIfTrue(boolean check);

}
