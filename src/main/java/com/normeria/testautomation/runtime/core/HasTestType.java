/*
 * Contract for objects that report a TestType, with its parameter key.
 */
package com.normeria.testautomation.runtime.core;

public interface HasTestType {

    public static final String PARAM = "testtype";

    public TestType getTestType();
}
