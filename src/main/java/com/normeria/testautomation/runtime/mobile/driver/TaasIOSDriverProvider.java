/*
 * Builds a new TaasIOSDriver on each get() from the cached hub URL and capabilities, using the
 * constructor that keeps the default converter.
 */
package com.normeria.testautomation.runtime.mobile.driver;

import com.normeria.testautomation.runtime.mobile.elements.DefaultMobileElement;

import io.appium.java_client.MobileDriver;

public class TaasIOSDriverProvider extends AbstractMobileDriverProvider {

    @Override
    public MobileDriver<DefaultMobileElement> get() {
        return new TaasIOSDriver<>(getAppiumHubUrl(), getMobileCapabilities());
    }
}
