/*
 * KryptonException subtype; the two-argument constructor is the one to use when wrapping a
 * lower-level error, since only it hands that error to the superclass.
 */
package com.normeria.testautomation.runtime.mobile.exception;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

public class EmulatorNamingConventionException extends KryptonException {

	private static final long serialVersionUID = 1323522134701350556L;

	public EmulatorNamingConventionException(String message) {
		super(message);
	}

	public EmulatorNamingConventionException(String message, Throwable cause) {
		super(message, cause);
	}

}
