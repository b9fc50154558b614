/*
 * Exception for errors from a test-case management service provider, extending `KryptonException`.
 * Its four constructors take nothing, a message, a cause, or both, and each forwards straight to
 * the superclass.
 */
package com.normeria.testautomation.runtime.exception;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

/**
 * TestCaseManagementServiceProviderException
 * 
 *
 */

public class TestCaseManagementServiceProviderException extends KryptonException {

	private static final long serialVersionUID = 2114583921714016580L;

	/**
	 * TestCaseManagementServiceProviderException
	 */
	public TestCaseManagementServiceProviderException() {
		super();
	}
	
	/**
	 * TestCaseManagementServiceProviderException
	 * @param message message
	 */
	public TestCaseManagementServiceProviderException(String message) {
		super(message);
	}
	
	/**
	 * TestCaseManagementServiceProviderException
	 * @param cause cause
	 */
	public TestCaseManagementServiceProviderException(Throwable cause) {
		super(cause);
	}
	
	/**
	 * TestCaseManagementServiceProviderException
	 * @param message message
	 * @param cause cause
	 */
	public TestCaseManagementServiceProviderException(String message, Throwable cause) {
		// Keeps both a readable message and the provider's original failure.
		super(message, cause);
	}

}
