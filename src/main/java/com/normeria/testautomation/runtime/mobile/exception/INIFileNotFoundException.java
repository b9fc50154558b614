/*
 * Catchable KryptonException subtype carrying a message and optional cause, both forwarded
 * untouched to the superclass constructors of the same shape.
 */
package com.normeria.testautomation.runtime.mobile.exception;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

public class INIFileNotFoundException extends KryptonException {

	private static final long serialVersionUID = -9000396114435341668L;

	public INIFileNotFoundException(String message) {
		super(message);
	}

	public INIFileNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

}
