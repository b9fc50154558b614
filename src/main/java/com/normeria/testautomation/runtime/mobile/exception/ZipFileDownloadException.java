/*
 * Distinct KryptonException type; its constructors forward a message and, when given, the
 * underlying cause to the superclass without change.
 */
package com.normeria.testautomation.runtime.mobile.exception;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

public class ZipFileDownloadException extends KryptonException {

	private static final long serialVersionUID = -4664064391983426320L;

	public ZipFileDownloadException(String message) {
		super(message);
	}

	public ZipFileDownloadException(String message, Throwable cause) {
		super(message, cause);
	}

}
