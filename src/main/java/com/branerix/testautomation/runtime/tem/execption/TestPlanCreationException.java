/*
 * A KryptonException subtype with no state of its own. Its four constructors hand the message, the
 * cause, both or neither unchanged to the superclass.
 */
package com.branerix.testautomation.runtime.tem.execption;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

public class TestPlanCreationException extends KryptonException {

	/**
	 * Keep this value fixed so serialized instances can still be read back; changing it makes
	 * earlier serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 1118410208988558645L;

	public TestPlanCreationException() {
		super();
	}

	public TestPlanCreationException(String message, Throwable cause) {
		super(message, cause);
	}

	public TestPlanCreationException(String message) {
		super(message);
	}

	public TestPlanCreationException(Throwable cause) {
		super(cause);
	}

}
