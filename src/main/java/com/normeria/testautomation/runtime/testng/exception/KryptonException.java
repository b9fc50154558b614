/*
 * Unchecked base for script failures: as a RuntimeException it needs no throws clause, and each
 * constructor passes its arguments straight on.
 */
package com.normeria.testautomation.runtime.testng.exception;

/**
 * 
 * Base of the exceptions a test script fails with; the support URL is saved with the failed result
 *
 */
public class KryptonException extends RuntimeException {

	private static final long serialVersionUID = 4376512891604378412L;

	public KryptonException() {
		super();
	}

	public KryptonException(String message) {
		super(message);
	}

	public KryptonException(String message, Throwable cause) {
		super(message, cause);
	}

	public KryptonException(Throwable cause) {
		super(cause);
	}

	/**
	 * Returns the same fixed link for every instance; subclasses can override it.
	 */
	public String getSupportUrl() {
		return "https://teamsite.example/sites/wiki/gta/test-failures";
	}

}
