/*
 * Signs in to the shop app through ShopPage fields and the static MobileActions calls. It reads
 * the heading two ways, types credentials, toggles the remember box, hides the keyboard, swipes,
 * lists contexts, finds login by accessibility id, takes a screenshot and taps login. The
 * class-level @Mobile annotation gives the platform, package, activity and emulator the run opens.
 * Any failed assertion fails the one test that MobileActionsTest counts.
 */
package com.normeria.testautomation.runtime.mobile.api;

import com.normeria.testautomation.runtime.mobile.annotations.Mobile;
import com.normeria.testautomation.runtime.mobile.enums.ApplicationType;
import com.normeria.testautomation.runtime.mobile.enums.DevicePlatform;

import io.appium.java_client.MobileBy;

import java.util.Collections;

import org.openqa.selenium.WebElement;
import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * A script on the mobile test API, run by MobileActionsTest through TestNG against the Appium stand-in.
 */
@Mobile(platform = DevicePlatform.ANDROID, type = ApplicationType.NATIVE, appPackage = "com.example.shop",
		appActivity = ".LoginActivity", emulators = "Krypton_Pixel_API_29")
public class ShopScript {

	@Test
	public void signIn() {
		ShopPage page = MobileActions.atPage(ShopPage.class);
		Assert.assertEquals(page.title.getText(), "Sign in");
		Assert.assertEquals(((WebElement) page.heading).getText(), "Sign in");
		page.username.type("bob");
		page.password.type("secret");
		Assert.assertEquals(page.username.getValue(), "bob");
		// The box is asserted unticked first so that the later assertion proves check() changed
		// its state.
		Assert.assertFalse(page.remember.isChecked());
		page.remember.check();
		Assert.assertTrue(page.remember.isChecked());
		MobileActions.hideKeyBoard();
		// The x stays at 540 while y goes from 1500 to 300, a vertical swipe of 1200 pixels up the
		// screen.
		MobileActions.swipe(540, 1500, 540, 300);
		// The only context expected is NATIVE_APP, with no web view context.
		Assert.assertEquals(MobileActions.getAvailableContexts(), Collections.singleton("NATIVE_APP"));
		WebElement login = MobileActions.findElement(MobileBy.AccessibilityId("login"));
		Assert.assertEquals(login.getText(), "Login");
		MobileActions.takeScreenshot("signin");
		page.login.click();
	}
}
