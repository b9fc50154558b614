/*
 * Declares checkbox operations, each taking trailing dynamicParams after its own arguments.
 */
package com.normeria.testautomation.runtime.elements;

public interface DynamicCheckBox extends DynamicElement {

	void check(Object... dynamicParams);

	void unCheck(Object... dynamicParams);

	void checkIfTrue(boolean check, Object... dynamicParams);

	boolean isChecked(Object... dynamicParams);

}
