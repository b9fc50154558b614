/*
 * Custom element that supplies its own By location and derives a name from a jsoup Element.
 */
package com.normeria.testautomation.runtime.elements;

import org.jsoup.nodes.Element;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public interface SelfConfigurableCustomElement extends CustomElement {

	/**
	 * Casts this instance, so it throws ClassCastException when the implementor is not itself a
	 * WebElement.
	 */
	public default WebElement getWrappedElement() {
		return (WebElement) this;
	}

	public By getLocation();
	
	public String getName(Element element);
}
