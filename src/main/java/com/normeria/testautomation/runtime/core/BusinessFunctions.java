/*
 * Six constants naming kinds of business code, with no fields or methods.
 */
package com.normeria.testautomation.runtime.core;

public enum BusinessFunctions {
    Function,
    Precondition,
    CustomElement,
    Workflow,
    Context,
    Constant
}
