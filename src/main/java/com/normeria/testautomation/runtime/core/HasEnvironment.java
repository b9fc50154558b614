/*
 * Contract for objects that expose their Environment instance.
 */
package com.normeria.testautomation.runtime.core;

public interface HasEnvironment {

    Environment getEnvironment();
}
