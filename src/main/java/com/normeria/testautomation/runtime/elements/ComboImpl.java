/*
 * Dropdown in which every method passes the element from getElement() and its argument straight to
 * the same-named static method in Actions. It returns that method's result unchanged, so selection
 * rules, option order and empty-list results are decided there.
 */
package com.normeria.testautomation.runtime.elements;

import com.normeria.krypton.elements.DefaultElementImpl;
import com.normeria.testautomation.runtime.core.api.Actions;

import java.util.List;

import org.openqa.selenium.WebElement;

public class ComboImpl extends DefaultElementImpl implements Combo {

	@Override
	public void select(String text) {
		Actions.select(getElement(), text);

	}

	@Override
	public void selectByVal(String value) {
		Actions.selectByVal(getElement(), value);

	}

	@Override
	public List<WebElement> getOptions() {
		return Actions.getOptions(getElement());
	}

	@Override
	public List<String> getOptionsTexts() {
		return Actions.getOptionsTexts(getElement());
	}

	@Override
	public int getOptionsCount() {
		return Actions.getOptionsCount(getElement());
	}

	@Override
	public List<WebElement> getAllSelectedOptions() {
		return Actions.getAllSelectedOptions(getElement());
	}

	@Override
	public WebElement getFirstSelectedOption() {
		return Actions.getFirstSelectedOption(getElement());
	}

}
