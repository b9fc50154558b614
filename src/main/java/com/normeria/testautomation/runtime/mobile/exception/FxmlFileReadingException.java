/*
 * KryptonException subtype that can only wrap another Throwable; its single constructor hands that
 * cause to the superclass.
 */
package com.normeria.testautomation.runtime.mobile.exception;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

public class FxmlFileReadingException extends KryptonException {
	private static final long serialVersionUID = 8674780857010722101L;

	public FxmlFileReadingException(Throwable cause) {
		super(cause);
	}
}
