/*
 * Describes PressWindow's window as an image screen. press is found by the picture press.png,
 * looked up in the images folder named by the class annotation, with a 1280 by 1024 screen
 * resolution declared for it.
 */
package com.normeria.testautomation.runtime.visual.ui;

import com.normeria.testautomation.runtime.core.api.desktop.BaseDesktopScreen;
import com.normeria.testautomation.runtime.core.api.screen.FindByImage;
import com.normeria.testautomation.runtime.core.api.screen.FindByImageResourceLocation;
import com.normeria.testautomation.runtime.core.api.screen.ScreenResolution;
import com.normeria.testautomation.runtime.elements.screen.ImageElement;

/** The window of PressWindow as an image screen, as the snipping writes it; its images are in the script home. */
@FindByImageResourceLocation("images")
public class PressScreen extends BaseDesktopScreen {

	@FindByImage(value = "press.png", resolution = @ScreenResolution(width = 1280, height = 1024))
	public ImageElement press;
}
