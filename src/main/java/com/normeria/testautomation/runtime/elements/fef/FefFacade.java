/*
 * Declares three ways to run script text in an app facade with extra arguments.
 */
package com.normeria.testautomation.runtime.elements.fef;

public interface FefFacade extends FefComponent {

	Object executeBlock(String block, Object... args);

	Object execute(String action, Object... args);

	Object executeWithoutWait(String snippet, Object... args);

}
