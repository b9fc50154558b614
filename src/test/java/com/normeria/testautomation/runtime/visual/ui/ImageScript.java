/*
 * A TestNG script that opens PressScreen through DesktopActions. It passes only if the press image
 * is found on screen and the click on it reports success.
 */
package com.normeria.testautomation.runtime.visual.ui;

import static org.testng.Assert.assertTrue;

import com.normeria.testautomation.runtime.core.api.desktop.DesktopActions;

import org.testng.annotations.Test;

/** A test script on an image screen: finds the button by its picture and clicks it. */
public class ImageScript {

	@Test
	public void clicksTheButtonByItsImage() {
		PressScreen screen = DesktopActions.atAppScreen(PressScreen.class);

		assertTrue(screen.press.exists());
		assertTrue(screen.press.click());
	}
}
