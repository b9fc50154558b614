/*
 * Declares replacing, appending and reading a text field's value, each with trailing
 * dynamicParams.
 */
package com.normeria.testautomation.runtime.elements;

public interface DynamicText extends DynamicElement {

	void type(String text, Object... dynamicParams);

	void typeAppend(String text, Object... dynamicParams);

	String value(Object... dynamicParams);
}
