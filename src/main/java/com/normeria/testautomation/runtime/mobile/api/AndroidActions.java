package com.normeria.testautomation.runtime.mobile.api;

/**
 * Defines the actions available for Android Platform.
 */
class AndroidActions extends BaseMobileActions implements AndroidMobilePlatformActions {
    // This is to support platform specific actions(if any) for Android
    // Any methods added to the interface should have BaseMobileActions implementations and
    // not AndroidActions implementation. Android Actions only defines platform specific(if any) implementation
}
