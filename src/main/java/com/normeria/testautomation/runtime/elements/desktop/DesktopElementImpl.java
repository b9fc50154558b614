/*
 * Generic desktop element that maps extra operations onto the base element. Key presses become
 * sendKeys, a force click is an ordinary click, and a right click goes through the screen-level
 * action builder.
 */
package com.normeria.testautomation.runtime.elements.desktop;

import com.normeria.testautomation.runtime.core.api.desktop.DesktopActions;

import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;

/**
 * Implementation of a desktop element of any other type.
 */
public class DesktopElementImpl extends DefaultDesktopElementImpl implements DesktopElement {

	@Override
	public WebElement getWrappedElement() {
		// The wrapped element is the base class's element itself, with no extra lookup.
		return getElement();
	}

	@Override
	public void keyPress(Keys key) {
		sendKeys(key);
	}

	@Override
	public void rightClick() {
		// perform is needed; without it the built context click is never sent.
		DesktopActions.interactionsAtScreen().contextClick(getElement()).perform();
	}

	@Override
	public void forceClick() {
		click();
	}
}
