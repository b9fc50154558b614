/*
 * Declares checking, conditional checking and reading a radio button's state.
 */
package com.normeria.testautomation.runtime.elements;

import com.normeria.krypton.elements.DefaultElement;

public interface SohoRadio extends DefaultElement {
	
	void check();
	
	boolean isChecked();
	
	void checkIfTrue(boolean check);

}
