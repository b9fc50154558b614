/*
 * Checks that a script whose annotation asks for the loopback delegate gets a driver provider
 * pointing at the Selenium hub on localhost port 4444.
 */
package com.normeria.testautomation.runtime.drivers;

import static org.testng.Assert.assertEquals;

import org.testng.annotations.Test;

import com.normeria.testautomation.runtime.annotations.GTAF;
import com.normeria.testautomation.runtime.core.TestCache;

/** A script asking for the loopback Selenium server by annotation (it starts no browser). */
@GTAF(delgate = DriverDelegates.LOOPBACK)
public class LoopbackDelegateScript {

	@Test
	public void getsTheLoopbackHub() {
		// If getVal returns null here (the given supplier yields null), the next line fails with a
		// NullPointerException rather than an assertion message.
		RemoteDelegate provider = TestCache.getVal("__web.driver.provider", () -> null);
		assertEquals(provider.getSeleniumHubURL().toString(), "http://localhost:4444/wd/hub");
	}
}
