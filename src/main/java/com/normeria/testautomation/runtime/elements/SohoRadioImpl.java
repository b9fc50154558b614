/*
 * Radio button whose state is read from an input found by this element's own locator, while
 * checking clicks the label beside that input.
 */
package com.normeria.testautomation.runtime.elements;

import com.normeria.krypton.elements.DefaultElementImpl;
import com.normeria.testautomation.runtime.core.api.Actions;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class SohoRadioImpl extends DefaultElementImpl implements SohoRadio{

	/**
	 * Clicks without reading the state first; each call locates the input and the label again.
	 */
	@Override
	public void check() {
		 getLabel().click();
	}

	/**
	 * A false argument does nothing, since there is no uncheck.
	 */
	@Override
	public void checkIfTrue(boolean check) {
		if(check) 
			 this.check();		
	}

	@Override
	public boolean isChecked() {
		return getHiddenElement().isSelected();
	}
	
	protected WebElement getHiddenElement() {
		return Actions.findWebElement(this.asBy());
	}

	protected WebElement getLabel() {
		return getHiddenElement().findElement(By.xpath("./../label"));
	}

}
