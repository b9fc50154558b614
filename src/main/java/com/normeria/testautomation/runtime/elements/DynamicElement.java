/*
 * Declares lookup, presence, wait, locator and interactability queries that each take trailing
 * dynamicParams varargs; the other Dynamic types extend it.
 */
package com.normeria.testautomation.runtime.elements;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public interface DynamicElement {

	WebElement element(Object... dynamicParams);

	boolean isElementPresent(Object... dynamicParams);

	void waitUntilPresent(long timeout, Object... dynamicParams);

	By asBy(Object... dynamicParams);

	boolean canInteract(Object... dynamicParams);
}
