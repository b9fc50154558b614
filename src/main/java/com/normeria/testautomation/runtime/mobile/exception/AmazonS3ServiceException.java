/*
 * Distinct KryptonException type with message-only and message-plus-cause constructors, both
 * delegating their arguments unchanged to the superclass constructor of the same shape.
 */
package com.normeria.testautomation.runtime.mobile.exception;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

public class AmazonS3ServiceException extends KryptonException {

	private static final long serialVersionUID = 7460729009259808110L;

	public AmazonS3ServiceException(String message) {
		super(message);
	}

	public AmazonS3ServiceException(String message, Throwable cause) {
		super(message, cause);
	}

}
