/*
 * A Selenium WebElement that is also a RootElement and exposes its wrapped element. It adds
 * double, right and forced clicks and single key presses.
 */
package com.normeria.krypton.elements;

import com.normeria.testautomation.runtime.elements.RootElement;

import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.internal.WrapsElement;

/**
 * Represents a {@link RootElement} of a {@link WebElement}
 *
 */
public interface DefaultElement extends RootElement, WebElement, WrapsElement {
	public void doubleClick();

	public void keyPress(Keys key);

	public void rightClick();

	public void forceClick();
}
