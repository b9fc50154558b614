/*
 * Wraps another Throwable as a KryptonException; the only constructor takes that cause and passes
 * it to the superclass.
 */
package com.normeria.testautomation.runtime.mobile.exception;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

public class ScreenshotFileReadingException extends KryptonException {

	private static final long serialVersionUID = 1845589255793014740L;

	public ScreenshotFileReadingException(Throwable cause) {
		super(cause);
	}

}
