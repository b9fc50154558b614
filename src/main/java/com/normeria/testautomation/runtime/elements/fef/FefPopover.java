/*
 * Popover contract: wait for it, check whether open, submit, close.
 */
package com.normeria.testautomation.runtime.elements.fef;

public interface FefPopover extends FefComponent {

	void waitFor();

    boolean isOpen();

	Object submit();

	Object close();

}
