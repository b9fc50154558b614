/*
 * Declares entering and reading back a field's value as text, number, date, checkbox state, one
 * chosen item or several, and opening the field's lookup as its own component.
 */
package com.normeria.testautomation.runtime.elements.fef;

import java.util.List;

/**
 * FEF component defined in Fef App.
 */
public interface FefField extends FefComponent {

	void enterText(String text);
	String getEnteredText();

	void enterNumber(String number);
	String getEnteredNumber();

	void enterDate(String date);
	String getEnteredDate();

	void toggleCheckbox(Boolean x);
	Boolean getCheckboxValue();

	void chooseItem(String item);
	String getChosenItem();

	void chooseItems(List<String> asList);
	List<String> getChosenItems();

	FefLookup openLookup();

}
