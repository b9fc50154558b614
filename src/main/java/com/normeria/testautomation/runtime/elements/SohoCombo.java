/*
 * Declares selecting one or more labels and reading the option texts, count and selection as
 * strings.
 */
package com.normeria.testautomation.runtime.elements;

import com.normeria.krypton.elements.DefaultElement;

import java.util.List;

public interface SohoCombo extends DefaultElement {

	void select(String... lables);

	List<String> getOptionsTexts();

	int getOptionsCount();

	List<String> getAllSelectedOptions();

	String getFirstSelectedOption();

}
