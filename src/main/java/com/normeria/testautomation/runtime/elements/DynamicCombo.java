/*
 * Declares selection by text or value and option queries, each with trailing dynamicParams. Unlike
 * Combo, it has no method returning the option texts.
 */
package com.normeria.testautomation.runtime.elements;

import java.util.List;

import org.openqa.selenium.WebElement;

public interface DynamicCombo extends DynamicElement {

	void select(String option, Object... dynamicParams);

	void selectByVal(String value, Object... dynamicParams);

	List<WebElement> getOptions(Object... dynamicParams);

	int getOptionsCount(Object... dynamicParams);

	List<WebElement> getAllSelectedOptions(Object... dynamicParams);

	WebElement getFirstSelectedOption(Object... dynamicParams);

}
