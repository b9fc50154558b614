/*
 * Declares a component with a parameterless execute operation on top of FefComponent's own.
 */
package com.normeria.testautomation.runtime.elements.fef;

public interface FefAction extends FefComponent {

	void execute();

}
