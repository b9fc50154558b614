/*
 * KryptonException subtype built only from a message, which is passed unchanged to the superclass;
 * it offers no constructor taking a cause.
 */
package com.normeria.testautomation.runtime.mobile.exception;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

public class ApplicationNotSelectedException extends KryptonException {

	private static final long serialVersionUID = 2970008931469970885L;

	public ApplicationNotSelectedException(String message) {
		super(message);
	}

}
