/*
 * Declares reading the entered date and entering a date as text.
 */
package com.normeria.testautomation.runtime.elements.fef;

public interface FefDatetime extends FefComponent {

	String getEnteredDate();
	void enterDate(String date);
}
