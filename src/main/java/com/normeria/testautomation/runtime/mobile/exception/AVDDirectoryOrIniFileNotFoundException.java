/*
 * A KryptonException subtype that callers can catch on its own; its two constructors hand the
 * message, and optionally the underlying cause, to the superclass.
 */
package com.normeria.testautomation.runtime.mobile.exception;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

public class AVDDirectoryOrIniFileNotFoundException extends KryptonException {

	private static final long serialVersionUID = 1125889434134616230L;

	public AVDDirectoryOrIniFileNotFoundException(String message) {
		super(message);
	}

	public AVDDirectoryOrIniFileNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

}
