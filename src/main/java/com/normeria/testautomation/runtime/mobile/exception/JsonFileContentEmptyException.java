/*
 * KryptonException subtype with two constructors, message only or message plus cause, each passing
 * its arguments straight to the matching superclass constructor.
 */
package com.normeria.testautomation.runtime.mobile.exception;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

public class JsonFileContentEmptyException extends KryptonException {

	private static final long serialVersionUID = -8794022609252348056L;

	public JsonFileContentEmptyException(String message) {
		super(message);
	}

	public JsonFileContentEmptyException(String message, Throwable cause) {
		super(message, cause);
	}

}
