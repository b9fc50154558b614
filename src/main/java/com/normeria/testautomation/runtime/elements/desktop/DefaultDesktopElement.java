package com.normeria.testautomation.runtime.elements.desktop;

import org.openqa.selenium.WebElement;

/**
 * All Desktop elements must extend this interface to support desktop elements features.
 * 
 * @see DefaultDesktopElementImpl
 */
public interface DefaultDesktopElement extends WebElement {	
	/**
	 * Looks up by the element's own locator. The implementation returns itself, not the found
	 * element.
	 */
	WebElement findElement();
}
