package com.normeria.testautomation.runtime.mobile.api;

import com.normeria.testautomation.runtime.mobile.driver.TaasIOSDriver;

import io.appium.java_client.MobileDriver;

/**
 * Defines the mobile driver actions available in the IOS platform context.
 */
class IOSActions extends BaseMobileActions implements IOSMobilePlatformActions {

    /**
     * {@inheritDoc}
     *
     * @see IOSMobilePlatformActions#hideKeyBoard(String)
     */
    @Override
    public void hideKeyBoard(String keyName) {
        MobileDriver iosDriver = mobile();
        // Only a TaasIOSDriver gets the key press; any other driver is left alone and nothing is
        // reported.
        if (iosDriver instanceof TaasIOSDriver) {
            ((TaasIOSDriver) iosDriver).hideKeyboard("pressKey", keyName);
        }
    }
}
