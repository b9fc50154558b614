/*
 * Runs scripts in the app facade itself rather than against a component runtime, through the
 * attached page if present, else the static FefApp helper.
 */
package com.normeria.testautomation.runtime.elements.fef;

import com.normeria.krypton.elements.fef.helper.FefApp;
import com.normeria.testautomation.runtime.core.FefPage;

public class FefFacadeImpl extends FefComponentImpl implements FefFacade {

	public Object executeBlock(String block, Object... args) {
		String appName = getAppName();	
		
		FefPage fefPage = getPage();
		if (fefPage != null ) {
			return fefPage.executeBlockInAppFacade(appName, block);
		}
		
		return FefApp.Helper.performFacadeAction(appName, block, args);
	}

	public Object javascriptCall(String methodAndParams) {
		// Example: "refresh()" becomes "return Facade.refresh()", so facade members are called
		// instead of a component runtime.
		return execute("Facade." + methodAndParams);
	}

	public Object execute(String snippet, Object... args) {
		// The "return " prefix makes the snippet's value come back; executeWithoutWait sends the
		// snippet without it.
		return executeBlock("return " + snippet, args);
	}

	public Object executeWithoutWait(String snippet, Object... args) {
		return executeBlock(snippet, args);
	}

}
