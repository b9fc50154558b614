/*
 * Contract pairing a string key with an untyped Object value.
 */
package com.normeria.testautomation.runtime.core;

public interface HasKeyValue {

    String getKey();

    Object getValue();
}
