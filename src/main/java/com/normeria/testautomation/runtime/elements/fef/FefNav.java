/*
 * Component contract adding one action, clickAppMenu, to FefComponent.
 */
package com.normeria.testautomation.runtime.elements.fef;

public interface FefNav extends FefComponent {
	void clickAppMenu();
}
