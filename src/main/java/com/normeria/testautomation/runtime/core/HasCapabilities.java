/*
 * Contract for objects that supply Selenium desired capabilities, plus a shared key string.
 */
package com.normeria.testautomation.runtime.core;

import org.openqa.selenium.remote.DesiredCapabilities;

public interface HasCapabilities {

    /**
     * Key name spelled exactly as shown; any lookup by this key must match it character for
     * character.
     */
    String CAPABILITIES_IN_SUITE_OVERRIDABLE = "capsinsuiteoverridable";

    DesiredCapabilities getCapabilities();
}
