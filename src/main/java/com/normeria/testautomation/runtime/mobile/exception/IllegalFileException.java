/*
 * KryptonException subtype with a single message-only constructor, so no cause is supplied when it
 * is created.
 */
package com.normeria.testautomation.runtime.mobile.exception;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

public class IllegalFileException extends KryptonException {

	private static final long serialVersionUID = -6108662658024538114L;

	public IllegalFileException(String message) {
		super(message);
	}

}
