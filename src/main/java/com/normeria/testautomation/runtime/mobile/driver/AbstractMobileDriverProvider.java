/*
 * Supplies mobile driver settings by reading them from the static TestCache on every call.
 * Subclasses therefore see whatever the cache holds when they ask, not values captured at
 * construction. Concrete providers only add get(), which builds a driver from the hub URL and
 * capabilities or looks up a device by platform name.
 */
package com.normeria.testautomation.runtime.mobile.driver;

import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.mobile.core.HasHubUrl;
import com.normeria.testautomation.runtime.mobile.core.HasMobileCapabilities;
import com.normeria.testautomation.runtime.mobile.core.HasOrientation;
import com.normeria.testautomation.runtime.mobile.core.HasPlatform;

import java.net.URL;

import org.openqa.selenium.remote.DesiredCapabilities;

/**
 * Base class for mobile driver providers that take their capabilities, platform and hub URL from the {@link TestCache}.
 */
public abstract class AbstractMobileDriverProvider implements
        HasMobileCapabilities,
        HasPlatform,
        HasOrientation,
        HasHubUrl,
        MobileDriverProvider {

    public String executionId() {
        return TestCache.getUuid();
    }

    @Override
    public DesiredCapabilities getMobileCapabilities() {
        return TestCache.getMobileCapabilities();
    }

    @Override
    public URL getAppiumHubUrl() {
        return TestCache.getAppiumHubURL().get();
    }

    @Override
    public String getPlatformName() {
        // The platform's toString() form is the name that LocalMobileDelegate hands to
        // Devices.typeOf.
        return TestCache.getMobilePlatform().toString();
    }
}
