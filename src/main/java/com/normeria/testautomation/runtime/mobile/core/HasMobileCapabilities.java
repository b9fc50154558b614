/*
 * Exposes desired capabilities, plus a shared key named for suite-level capability overriding.
 */
package com.normeria.testautomation.runtime.mobile.core;

import org.openqa.selenium.remote.DesiredCapabilities;

public interface HasMobileCapabilities
{
	String CAPABILITIES_IN_SUITE_OVERRIDABLE = "capsinsuiteoverridable";

	DesiredCapabilities getMobileCapabilities();
}
