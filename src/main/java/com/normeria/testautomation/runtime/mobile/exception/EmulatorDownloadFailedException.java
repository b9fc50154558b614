/*
 * Own exception type under KryptonException, so handlers can tell this failure apart; both
 * constructors just delegate the message and optional cause upward.
 */
package com.normeria.testautomation.runtime.mobile.exception;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

public class EmulatorDownloadFailedException extends KryptonException {

	private static final long serialVersionUID = 5753102108849962055L;

	public EmulatorDownloadFailedException(String message) {
		super(message);
	}

	public EmulatorDownloadFailedException(String message, Throwable cause) {
		super(message, cause);
	}

}
