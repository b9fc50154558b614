/*
 * Separately catchable KryptonException; the second constructor passes the triggering exception
 * upward as its cause, while the first records just a message.
 */
package com.normeria.testautomation.runtime.mobile.exception;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

public class DirectoryMovingException extends KryptonException {

	private static final long serialVersionUID = 927867646233151115L;

	public DirectoryMovingException(String message) {
		super(message);
	}

	public DirectoryMovingException(String message, Throwable cause) {
		super(message, cause);
	}

}
