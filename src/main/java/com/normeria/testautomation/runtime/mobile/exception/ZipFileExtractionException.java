/*
 * KryptonException subtype; besides a message, the two-argument constructor accepts the
 * lower-level exception being wrapped and forwards it as the superclass cause.
 */
package com.normeria.testautomation.runtime.mobile.exception;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

public class ZipFileExtractionException extends KryptonException {

	private static final long serialVersionUID = 2413258792528256438L;

	public ZipFileExtractionException(String message) {
		super(message);
	}

	public ZipFileExtractionException(String message, Throwable cause) {
		super(message, cause);
	}

}
