/*
 * String constants naming three log types, kept as plain static fields.
 */
package com.normeria.testautomation.runtime.core;

public final class LogTypes {

    public static final String SERVER = "server";
    public static final String LOGCAT = "logcat";
    public static final String SYSLOG = "syslog";
}
