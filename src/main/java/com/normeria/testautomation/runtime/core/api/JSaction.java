/*
 * Six plain constants, CLICK through HOVER, with no fields or methods.
 */
package com.normeria.testautomation.runtime.core.api;

public enum JSaction {
    CLICK, DOUBLECLICK, RIGHTCLICK, TYPE, SELECT, HOVER;
}
