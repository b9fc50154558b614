package com.normeria.testautomation.runtime.elements.fef;

import com.normeria.testautomation.runtime.core.FefPage;

/**
 * Another test app, running inside this app.
 */
public interface FefEmbeddedApp<B extends FefPage> extends FefComponent {

	/**
	 * Gets instance of embedded app.
	 */
	B getApp();

	/**
	 * Runs a JavaScript block inside the embedded app's facade and returns its result.
	 */
	Object executeBlockInAppFacade(String javascriptBlock);

	Object executeTestInApp(String testName, String configJsonSnippet);

}
