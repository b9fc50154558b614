/*
 * Kinds of test run; the constant names are the stored and configured values.
 */
package com.normeria.testautomation.runtime.core;

/**
 * Kind of test run, stored by constant name in the TestResult table. The "testtype" suite
 * parameter must name one of the constants exactly.
 */
public enum TestType {

	UNKNOWN,

	MOBILE,

	BENCHMARK
}
