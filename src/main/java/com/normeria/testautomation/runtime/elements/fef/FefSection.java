/*
 * Contract adding collapse toggling with a nullable flag, plus tab selection.
 */
package com.normeria.testautomation.runtime.elements.fef;

public interface FefSection extends FefComponent {
	void toggleCollapse(Boolean checkStatus);
	void selectTab();
}
