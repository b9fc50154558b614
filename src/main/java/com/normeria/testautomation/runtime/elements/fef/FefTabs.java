/*
 * Contract for clicking a tab by its name or by its index.
 */
package com.normeria.testautomation.runtime.elements.fef;

public interface FefTabs extends FefComponent {
	void clickTab(String tabName);
	void clickTab(int tabIndex);
}
