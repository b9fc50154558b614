package com.normeria.testautomation.runtime.mobile.api;

/**
 * iOS Mobile platform specific action definitions
 */
interface IOSMobilePlatformActions {
    /**
     * Hides the keyboard for the iOS platform
     *
     * @param keyName The key name to press on the keyboard to hide it
     */
    public void hideKeyBoard(String keyName);
}
