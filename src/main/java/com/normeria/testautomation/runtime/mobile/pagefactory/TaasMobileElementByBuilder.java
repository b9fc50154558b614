package com.normeria.testautomation.runtime.mobile.pagefactory;

import io.appium.java_client.pagefactory.DefaultElementByBuilder;

/**
 * Builds the {@link org.openqa.selenium.By} of a mobile element field from its Appium and Selenium
 * annotations for the given platform and automation.
 */
public class TaasMobileElementByBuilder extends DefaultElementByBuilder {

	public TaasMobileElementByBuilder(String platform, String automation) {
		super(platform, automation);
	}
}
