package com.normeria.testautomation.runtime.mobile.api;

/**
 * Android platform specific action definitions
 */
interface AndroidMobilePlatformActions {
    // This is to support platform specific actions(if any) for Android
    // Any methods added to the interface should have BaseMobileActions implementations and
    // not AndroidActions implementation. Android Actions only defines platform specific(if any) implementation
}
