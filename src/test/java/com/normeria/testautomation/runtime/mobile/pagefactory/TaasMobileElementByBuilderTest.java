package com.normeria.testautomation.runtime.mobile.pagefactory;

import static org.junit.Assert.assertTrue;

import io.appium.java_client.MobileBy;
import io.appium.java_client.pagefactory.AndroidFindBy;
import io.appium.java_client.pagefactory.iOSFindBy;

import org.junit.Test;
import org.openqa.selenium.By;

public class TaasMobileElementByBuilderTest {

	@AndroidFindBy(id = "com.example.shop:id/login")
	@iOSFindBy(accessibility = "login")
	private Object login;

	private By build(String platform, String automation) throws Exception {
		TaasMobileElementByBuilder builder = new TaasMobileElementByBuilder(platform, automation);
		builder.setAnnotated(getClass().getDeclaredField("login"));
		return builder.buildBy();
	}

	@Test
	public void locatorComesFromTheAnnotationOfThePlatform() throws Exception {
		assertTrue(build("Android", "UIAutomator2").toString().contains("native content: \"By.chained({" + By.id("com.example.shop:id/login") + "})\""));
		assertTrue(build("iOS", "XCUITest").toString().contains("native content: \"By.chained({" + MobileBy.AccessibilityId("login") + "})\""));
	}
}
