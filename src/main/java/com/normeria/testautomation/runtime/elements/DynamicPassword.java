/*
 * Declares typing text into a password field, with trailing dynamicParams.
 */
package com.normeria.testautomation.runtime.elements;

public interface DynamicPassword extends DynamicElement {

	void type(String text, Object... dynamicParams);
}
