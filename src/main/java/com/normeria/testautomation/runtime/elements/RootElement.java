/*
 * Declares a presence check, a timed wait and an interactability query for a located element, on
 * top of its By locator.
 */
package com.normeria.testautomation.runtime.elements;

public interface RootElement extends HasByLocator {

	boolean isElementPresent();

	void waitUntilPresent(long timeout);

	boolean canInteract();
}
