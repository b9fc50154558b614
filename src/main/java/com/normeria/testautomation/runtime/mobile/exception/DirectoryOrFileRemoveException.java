/*
 * KryptonException subtype whose constructors forward a message, and in the second form the
 * originating Throwable, directly to the superclass without further processing.
 */
package com.normeria.testautomation.runtime.mobile.exception;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

public class DirectoryOrFileRemoveException extends KryptonException {

	private static final long serialVersionUID = -4692101098184630807L;
	
	public DirectoryOrFileRemoveException(String message) {
		super(message);
	}

	public DirectoryOrFileRemoveException(String message, Throwable cause) {
		super(message, cause);
	}

}
