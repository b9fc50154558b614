/*
 * Four outcomes a test run can end with, persisted by name.
 */
package com.normeria.testautomation.runtime.core;

/**
 * Outcome of a test run, stored by constant name in the TestResult table.
 */
public enum TestStatus {

	SUCCESSFUL,

	FAILED,

	SKIPPED,

	SUCCESS_PERCENTAGE_FAILURE
}
