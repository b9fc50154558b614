/*
 * Declares a dropdown that selects by visible text or by value and exposes its options, their
 * texts, their count and the current selection.
 */
package com.normeria.testautomation.runtime.elements;

import com.normeria.krypton.elements.DefaultElement;

import java.util.List;

import org.openqa.selenium.WebElement;

public interface Combo extends DefaultElement {

	void select(String text);

	void selectByVal(String text);

	List<WebElement> getOptions();

	List<String> getOptionsTexts();

	int getOptionsCount();

	List<WebElement> getAllSelectedOptions();

	WebElement getFirstSelectedOption();

}
