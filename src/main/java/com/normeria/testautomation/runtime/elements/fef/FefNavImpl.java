/*
 * Implements FefNav on the FefComponentImpl base by overriding clickAppMenu.
 */
package com.normeria.testautomation.runtime.elements.fef;

public class FefNavImpl extends FefComponentImpl implements FefNav {

	@Override
	public void clickAppMenu() {
		
	}
	
}
