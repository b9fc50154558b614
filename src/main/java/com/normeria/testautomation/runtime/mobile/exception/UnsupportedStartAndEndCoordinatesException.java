/*
 * KryptonException subtype offered in message-only and message-with-cause forms, each forwarding
 * its arguments unchanged to the superclass constructor with the same parameters.
 */
package com.normeria.testautomation.runtime.mobile.exception;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

public class UnsupportedStartAndEndCoordinatesException extends KryptonException {

	private static final long serialVersionUID = -1423447639062960191L;

	public UnsupportedStartAndEndCoordinatesException(String message) {
		super(message);
	}

	public UnsupportedStartAndEndCoordinatesException(String message, Throwable cause) {
		super(message, cause);
	}

}
