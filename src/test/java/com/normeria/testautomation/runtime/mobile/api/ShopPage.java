/*
 * Page object for the sign-in screen, which ShopScript reaches through MobileActions.atPage. Its
 * locators use xpath, id, accessibility, UiAutomator and class name, so this one page covers each
 * way of finding an element. title and heading share one xpath: one field is typed as
 * AndroidTextView and the other as the custom Heading type.
 */
package com.normeria.testautomation.runtime.mobile.api;

import com.normeria.testautomation.runtime.mobile.core.MobileBasePageObject;
import com.normeria.testautomation.runtime.mobile.elements.AndroidButton;
import com.normeria.testautomation.runtime.mobile.elements.AndroidCheckBox;
import com.normeria.testautomation.runtime.mobile.elements.AndroidText;
import com.normeria.testautomation.runtime.mobile.elements.AndroidTextView;
import com.normeria.testautomation.runtime.mobile.elements.CustomMobileElement;

import io.appium.java_client.pagefactory.AndroidFindBy;

/**
 * The sign-in screen of the shop app (src/test/resources/mobile/login.xml).
 */
public class ShopPage extends MobileBasePageObject<ShopPage> {

	@AndroidFindBy(xpath = "//android.widget.TextView[@text='Sign in']")
	public AndroidTextView title;

	@AndroidFindBy(xpath = "//android.widget.TextView[@text='Sign in']")
	public Heading heading;

	@AndroidFindBy(id = "username")
	public AndroidText username;

	@AndroidFindBy(accessibility = "password")
	public AndroidText password;

	@AndroidFindBy(uiAutomator = "new UiSelector().text(\"Remember me\")")
	public AndroidCheckBox remember;

	/**
	 * A class-name locator matches any android.widget.Button, so this field depends on the screen
	 * having a single button.
	 */
	@AndroidFindBy(className = "android.widget.Button")
	public AndroidButton login;

	/**
	 * Heading declares nothing itself. ShopScript casts the field to WebElement to read its text,
	 * so the object placed in the field must also be a WebElement.
	 */
	public static class Heading implements CustomMobileElement {
	}
}
