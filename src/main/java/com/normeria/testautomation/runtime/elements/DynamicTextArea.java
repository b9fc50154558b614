/*
 * Declares typing, appending, removing a given line and reading a text area's value, each with
 * trailing dynamicParams.
 */
package com.normeria.testautomation.runtime.elements;

public interface DynamicTextArea extends DynamicElement {
	
	void type(String textLine, Object... dynamicParams);

	void typeAppend(String textLine, Object... dynamicParams);

	void removeLine(String textLine, Object... dynamicParams);

	String value(Object... dynamicParams);

}
