/*
 * Declares picking a color by hex string or RGB components and reading the current color.
 */
package com.normeria.testautomation.runtime.elements;

import com.normeria.krypton.elements.DefaultElement;

public interface SohoColorPicker extends DefaultElement {

	void pick(String hexColor);
	
	void pick(int r, int g, int b);
	
	String getColor();
}
