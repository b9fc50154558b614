/*
 * Contract adding next and back navigation clicks to FefComponent.
 */
package com.normeria.testautomation.runtime.elements.fef;

public interface FefWizard extends FefComponent {

	void clickNext();

	void clickBack();
}
