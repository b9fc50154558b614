package com.normeria.testautomation.runtime.core;

/**
 * Implemented by types that expose a uid string through getUid.
 */
public interface HasUid {

    String getUid();
}
