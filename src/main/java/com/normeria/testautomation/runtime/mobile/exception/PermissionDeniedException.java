/*
 * Exception for access the file system refused. It is built from a message alone or with its
 * cause, both handed unchanged to the superclass.
 */
package com.normeria.testautomation.runtime.mobile.exception;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

/**
 * The file system denied access to a file or directory.
 */
public class PermissionDeniedException extends KryptonException {

	public PermissionDeniedException(String message) {
		super(message);
	}

	public PermissionDeniedException(String message, Throwable cause) {
		super(message, cause);
	}

}
