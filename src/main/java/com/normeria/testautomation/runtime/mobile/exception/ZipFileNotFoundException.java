/*
 * KryptonException subtype with message and message-plus-cause constructors, each a direct
 * pass-through to the superclass constructor of the same signature.
 */
package com.normeria.testautomation.runtime.mobile.exception;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

public class ZipFileNotFoundException extends KryptonException {

	private static final long serialVersionUID = 7560127929723098894L;

	public ZipFileNotFoundException(String message) {
		super(message);
	}

	public ZipFileNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

}
