/*
 * Contract for any object that reports a name as a string.
 */
package com.normeria.testautomation.runtime.core;

public interface Named {

    String getName();
}
