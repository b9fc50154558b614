/*
 * Separate KryptonException type for catching this condition alone; only the second constructor
 * accepts another exception as cause and passes it upward.
 */
package com.normeria.testautomation.runtime.mobile.exception;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

public class KryptonMobileHomeIsNotSetException extends KryptonException {

	private static final long serialVersionUID = 3022486191342042077L;

	public KryptonMobileHomeIsNotSetException(String message) {
		super(message);
	}

	public KryptonMobileHomeIsNotSetException(String message, Throwable cause) {
		super(message, cause);
	}

}
