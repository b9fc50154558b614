/*
 * Executes by clicking the action button named in the component's action property.
 */
package com.normeria.testautomation.runtime.elements.fef;

public class FefActionImpl extends FefComponentImpl implements FefAction {

	@Override
	public void execute() {
		clickActionButton(getAction());
	}

}
