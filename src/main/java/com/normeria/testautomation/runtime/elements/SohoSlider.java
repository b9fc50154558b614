/*
 * Declares moving a slider's single, lower or upper handle to a named point or a percentage,
 * moving it by a percentage, and reading its value.
 */
package com.normeria.testautomation.runtime.elements;

import com.normeria.krypton.elements.DefaultElement;

public interface SohoSlider extends DefaultElement {

	void dragTo(String pointName);
	void dragTo(int percentage);
	void drag(int percentage);
	void dragLowerTo(String pointName);
	void dragLowerTo(int percentage);
	void dragUpperTo(String pointName);
	void dragUpperTo(int percentage);
	String currentValue();
	
}
