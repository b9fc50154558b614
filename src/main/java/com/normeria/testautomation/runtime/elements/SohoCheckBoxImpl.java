/*
 * Checkbox whose state is read from an input found by this element's own locator, while changes
 * are made by clicking the label beside that input. check and unCheck read the state first, so
 * repeated calls leave it unchanged.
 */
package com.normeria.testautomation.runtime.elements;

import com.normeria.krypton.elements.DefaultElementImpl;
import com.normeria.testautomation.runtime.core.api.Actions;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class SohoCheckBoxImpl extends DefaultElementImpl implements SohoCheckBox {

	@Override
	public void check() {
		if (!this.isChecked()) {
			getLabel().click();
		}
	}

	@Override
	public void unCheck() {
		if (isChecked()) {
			getLabel().click();
		}
	}

	@Override
	public void checkIfTrue(boolean check) {
		if (check) {
			this.check();
		} else {
			this.unCheck();
		}
		
	}

	@Override
	public boolean isChecked() {
		return getHiddenElement().isSelected();

	}

	/**
	 * Looked up anew through asBy() on every call rather than through getElement().
	 */
	protected WebElement getHiddenElement() {
		return Actions.findWebElement(this.asBy());
	}

	/**
	 * The label is a label child of the input's parent; every click locates it again.
	 */
	protected WebElement getLabel() {
		return getHiddenElement().findElement(By.xpath("./../label"));
	}

}
