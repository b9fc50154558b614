/*
 * A single callback, handle(), that takes no input and returns nothing.
 */
package com.normeria.testautomation.runtime.core.api;

public interface FrameHandler {
    void handle();
}
