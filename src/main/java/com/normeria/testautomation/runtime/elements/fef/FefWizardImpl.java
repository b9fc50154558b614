/*
 * Implements FefWizard on FefComponentImpl by overriding both navigation clicks.
 */
package com.normeria.testautomation.runtime.elements.fef;

public class FefWizardImpl extends FefComponentImpl implements FefWizard {

	@Override
	public void clickNext() {
		
	}

	@Override
	public void clickBack() {
		
	}

}
