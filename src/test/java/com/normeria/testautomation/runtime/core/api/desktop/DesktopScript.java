/*
 * Two TestNG tests that each open LogoViewerScreen's program through DesktopActions.goToApp and
 * drive its elements; priority 1 puts the second after the first.
 */
package com.normeria.testautomation.runtime.core.api.desktop;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;

import org.openqa.selenium.By;
import org.testng.annotations.Test;

/** Desktop test scripts: open the program of their screen and work the window's elements through WinAppDriver. */
public class DesktopScript {

	@Test
	public void worksTheLogoViewer() {
		LogoViewerScreen screen = DesktopActions.goToApp(LogoViewerScreen.class);

		screen.caption.sendKeys("hello");
		assertEquals(screen.caption.getText(), "hello");
		assertFalse(screen.wordWrap.isChecked());
		screen.wordWrap.check();
		assertTrue(screen.wordWrap.isChecked());
		screen.ok.click();
		// Finds OK again by name; its AutomationId must be 1, the attribute the screen's ok
		// locator uses.
		assertEquals(DesktopActions.findScreenElementByName("OK").getAttribute("AutomationId"), "1");
		// waitOnScreen is given Caption and a limit of 2; the text typed earlier must still be
		// there.
		assertEquals(DesktopActions.waitOnScreen(By.name("Caption"), 2).getText(), "hello");

		DesktopActions.screenshot("logo viewer");
	}

	/** The suite's second test: what it types through a WinAppDriver of its own, the first test's WinAppDriver reads. */
	@Test(priority = 1)
	public void worksTheWindowAgain() {
		LogoViewerScreen screen = DesktopActions.goToApp(LogoViewerScreen.class);

		screen.note.sendKeys("leave at door");
		assertEquals(screen.note.getText(), "leave at door");
	}
}
