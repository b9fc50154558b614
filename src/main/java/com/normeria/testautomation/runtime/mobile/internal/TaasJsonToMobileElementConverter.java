/*
 * Subclass of the Appium JSON-to-element converter that adds no behaviour of its own. It only
 * passes the driver and its session details to the parent constructor.
 */
package com.normeria.testautomation.runtime.mobile.internal;

import io.appium.java_client.HasSessionDetails;
import io.appium.java_client.internal.JsonToMobileElementConverter;

import org.openqa.selenium.remote.RemoteWebDriver;

/**
 * Converts the JSON element references of the TaaS mobile drivers into mobile elements, as the
 * Appium converter does.
 */
public class TaasJsonToMobileElementConverter extends JsonToMobileElementConverter {

    public TaasJsonToMobileElementConverter(RemoteWebDriver driver, HasSessionDetails hasSessionDetails) {
        // Both arguments go to the parent unchanged; no check is made here.
        super(driver, hasSessionDetails);
    }
}
