/*
 * Clicks a tab in one of two ways. By name, the name is encoded with toJson. By index, the number
 * is spliced in directly.
 */
package com.normeria.testautomation.runtime.elements.fef;

import com.normeria.krypton.api.JavaScriptActions;

public class FefTabsImpl extends FefComponentImpl implements FefTabs {

	public void clickTab(String tabName) {
		this.javascriptCall(
            "clickTab(" + JavaScriptActions.toJson(tabName) + ")"                                                 //Expected RUNTIME signature
        );
	}
	
	public void clickTab(int tabIndex) {
		this.javascriptCall(
            "clickTab(" + tabIndex + ")"                                                 //Expected RUNTIME signature
        );
	}
	
}
