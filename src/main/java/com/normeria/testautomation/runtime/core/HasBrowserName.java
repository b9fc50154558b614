/*
 * Contract for objects that report a browser name as a string.
 */
package com.normeria.testautomation.runtime.core;

public interface HasBrowserName {

    String getBrowserName();
}
