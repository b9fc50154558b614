/*
 * Declares a clickable element whose extra click overload returns a page object of the requested
 * class.
 */
package com.normeria.testautomation.runtime.elements;

import com.normeria.krypton.elements.DefaultElement;
import com.normeria.testautomation.runtime.core.BasePageObject;

public interface Button extends DefaultElement {

	@Override
	void click();

	<P extends BasePageObject<P>> P click(Class<P> page);

}
