/*
 * Styled dropdown that is driven through its visible list but read through a hidden select two
 * levels above the element. Selecting opens the list by clicking the element and clicks anchors
 * whose text equals each label. The reading methods return the innerHTML of the hidden select's
 * options.
 */
package com.normeria.testautomation.runtime.elements;

import com.normeria.krypton.elements.DefaultElementImpl;
import com.normeria.testautomation.runtime.core.api.Actions;

import java.util.ArrayList;
import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public class SohoComboImpl extends DefaultElementImpl implements SohoCombo {

	@Override
	public void select(String... text) {
		this.click();
		if("multiselect".equals(getHiddenCombo().getAttribute("class"))) {
			for (String each : text) {
				// The leading // searches from the document root even though the call is made on
				// the element, so the first matching entry on the page is clicked.
				this.getElement().findElement(By.xpath("//following-sibling::ul[@role='listbox']/li/a[text()='"+ each +"']")).click();
			}
			this.click();
		}
		else {
			Actions.findWebElement(By.xpath("//following-sibling::ul[@role='listbox']/li/a[text()='"+ text[0] +"']")).click();
		}
	}

	@Override
	public List<String> getOptionsTexts() {
		List<WebElement> AllOptions = Actions.getOptions(getHiddenCombo());
		List<String> listOfOptions = new ArrayList<String>();
		for (WebElement e : AllOptions) {
			// innerHTML returns serialized markup, so entities such as &amp; come back undecoded.
			listOfOptions.add(e.getAttribute("innerHTML"));
		}
		return listOfOptions;
	}

	@Override
	public int getOptionsCount() {
		return Actions.getOptionsCount(getHiddenCombo());
	}

	@Override
	public List<String> getAllSelectedOptions() {
		List<WebElement> AllOptions = Actions.getAllSelectedOptions(getHiddenCombo());
		List<String> listOfOptions = new ArrayList<String>();
		for (WebElement e : AllOptions) {
			listOfOptions.add(e.getAttribute("innerHTML"));
		}
		return listOfOptions;
	}

	@Override
	public String getFirstSelectedOption() {
		return Actions.getFirstSelectedOption(getHiddenCombo()).getAttribute("innerHTML");
	}
	
	/**
	 * Resolved from getElement() on every call: up two parents, then a select child.
	 */
	public WebElement getHiddenCombo() {
		return getElement().findElement(By.xpath("./../../select"));
	}
	
}
