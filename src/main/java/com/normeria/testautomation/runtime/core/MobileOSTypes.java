/*
 * String constants for two mobile OS names, case-sensitive as written.
 */
package com.normeria.testautomation.runtime.core;

public final class MobileOSTypes {

    public static final String IOS = "IOS";
    public static final String ANDROID = "Android";
}
