/*
 * Runs the test named by testName in the app named by appName through FefApp.Helper, passing the
 * caller's parameter string unchanged and returning the helper's result.
 */
package com.normeria.testautomation.runtime.elements.fef;

import com.normeria.krypton.elements.fef.helper.FefApp;

public class FefBaseTestImpl extends FefComponentImpl implements FefBaseTest {

	@Override
	public Object execute(String params) {
		return FefApp.Helper.executeTest(getAppName(), getTestName(), params);
	}

}
