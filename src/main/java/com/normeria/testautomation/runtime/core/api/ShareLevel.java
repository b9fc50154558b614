package com.normeria.testautomation.runtime.core.api;

/**
 * How addressable a resource is to other test clients.
 */
public enum ShareLevel {

    /**
     * Will be Addressable By Other  Test Clients
     */
    PUBLIC,
    PRIVATE

}
