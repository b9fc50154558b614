/*
 * Two plain constants, IFRAME and FRAME, with no fields or methods.
 */
package com.normeria.testautomation.runtime.core.api;

public enum FrameType {
    IFRAME,
    FRAME;
}
