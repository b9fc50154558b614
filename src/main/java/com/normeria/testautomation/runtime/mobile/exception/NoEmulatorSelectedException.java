/*
 * KryptonException subtype whose constructors accept a message and, optionally, the Throwable that
 * led to it, delegating both unchanged to the superclass.
 */
package com.normeria.testautomation.runtime.mobile.exception;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

public class NoEmulatorSelectedException extends KryptonException {

	private static final long serialVersionUID = -6754767920513965613L;

	public NoEmulatorSelectedException(String message) {
		super(message);
	}

	public NoEmulatorSelectedException(String message, Throwable cause) {
		super(message, cause);
	}

}
