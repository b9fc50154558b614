/*
 * Exception for a failed file write. It is built from a message alone or with its cause, both
 * passed straight to the superclass.
 */
package com.normeria.testautomation.runtime.mobile.exception;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

/**
 * Writing to a file failed.
 */
public class FileWriterException extends KryptonException {

	public FileWriterException(String message) {
		super(message);
	}

	public FileWriterException(String message, Throwable cause) {
		super(message, cause);
	}

}
