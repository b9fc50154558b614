/*
 * Runs AppiumConfigurationUser in its own JVM against a scratch home from MobileStandIns. The test
 * checks that the window first shows 23121, the first port given to MobileStandIns, and that
 * typing 4799 and pressing OK writes default.appium.port into gtaf.config. The property line is
 * accepted with or without spaces around the equals sign.
 */
package com.normeria.testautomation.runtime.mobile.controller;

import static org.junit.Assert.assertTrue;

import com.normeria.testautomation.runtime.mobile.MobileStandIns;

import org.junit.After;
import org.junit.Test;

public class AppiumConfigurationControllerTest {

	private final MobileStandIns standIns;

	public AppiumConfigurationControllerTest() throws Exception {
		standIns = new MobileStandIns(23121, 23122);
	}

	@After
	public void cleanUp() {
		standIns.delete();
	}

	@Test
	public void okStoresTheAppiumPortInGtafConfig() throws Exception {
		String out = standIns.runUser(AppiumConfigurationUser.class, "4799");
		assertTrue(out, out.contains("Port shown: 23121"));
		String config = MobileStandIns.read(standIns.home.resolve("gtaf.config"));
		assertTrue(config, config.contains("default.appium.port = 4799") || config.contains("default.appium.port=4799"));
	}
}
