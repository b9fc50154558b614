/*
 * Opens a browser through Actions, reports the driver class and browser name, and greets a name on
 * ActionsPage, expecting Hello Grace. When no driver can be set up it reports the root cause
 * before rethrowing, and the suite-level test counts those reports.
 */
package com.normeria.testautomation.runtime.drivers;

import static org.testng.Assert.assertEquals;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.events.EventFiringWebDriver;
import org.testng.Reporter;
import org.testng.annotations.Test;

import com.google.common.base.Throwables;
import com.normeria.krypton.api.ActionsPage;
import com.normeria.testautomation.runtime.core.api.Actions;
import com.normeria.testautomation.runtime.exception.FailedToSetupWebDriverException;

/** A script without @GTAF: the suite's browsername and delegate parameters choose the browser. */
public class BrowserChoiceScript {

	@Test
	public void greets() {
		WebDriver browser;
		try {
			browser = Actions.browser();
		} catch (FailedToSetupWebDriverException e) {
			// The root cause is reported rather than the wrapper, so each provider's own failure
			// shows in the reporter output.
			Throwable cause = Throwables.getRootCause(e);
			Reporter.log("no driver: " + cause.getClass().getName() + ": " + cause.getMessage());
			throw e;
		}
		// An event-firing wrapper is unwrapped so the reported class is the real driver, e.g.
		// ChromeDriver rather than the wrapper.
		if (browser instanceof EventFiringWebDriver)
			browser = ((EventFiringWebDriver) browser).getWrappedDriver();
		Reporter.log("driver: " + browser.getClass().getName() + " " + Actions.getCapabilities().getBrowserName());
		Actions.goTo(ActionsPage.class);
		Actions.type(By.id("name"), "Grace");
		Actions.click(By.id("greet"));
		assertEquals(Actions.$(By.id("out")).getText(), "Hello Grace");
	}
}
