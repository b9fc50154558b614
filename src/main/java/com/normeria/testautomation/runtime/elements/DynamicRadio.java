/*
 * Declares checking, conditional checking and state reading for a radio button, each with trailing
 * dynamicParams.
 */
package com.normeria.testautomation.runtime.elements;

public interface DynamicRadio extends DynamicElement {

	void check(Object... dynamicParams);

	boolean isChecked(Object... dynamicParams);

	void checkIfTrue(boolean check, Object... dynamicParams);
}
