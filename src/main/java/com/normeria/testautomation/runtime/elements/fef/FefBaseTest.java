package com.normeria.testautomation.runtime.elements.fef;

/**
 * Declares a component that runs a test from a parameter string, returning its result.
 */
public interface FefBaseTest extends FefComponent {

	Object execute(String params);

}
