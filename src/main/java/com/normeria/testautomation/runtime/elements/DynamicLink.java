/*
 * Declares a clickable link taking trailing dynamicParams, with an overload returning a page
 * object of the requested class.
 */
package com.normeria.testautomation.runtime.elements;

import com.normeria.testautomation.runtime.core.BasePageObject;

public interface DynamicLink extends DynamicElement {

	void click(Object... dynamicParams);

	<P extends BasePageObject<P>> P click(Class<P> page, Object... dynamicParams);

}
