/*
 * KryptonException subtype created either with no arguments, calling the superclass no-arg
 * constructor, or with a message; neither form accepts a cause.
 */
package com.normeria.testautomation.runtime.mobile.exception;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

/**
 * Specified value is invalid or not supported.
 */
public class InvalidValueException extends KryptonException {

	private static final long serialVersionUID = -172547157675775273L;

	public InvalidValueException() {
		super();
	}

	public InvalidValueException(String message) {
		super(message);
	}
	
}
