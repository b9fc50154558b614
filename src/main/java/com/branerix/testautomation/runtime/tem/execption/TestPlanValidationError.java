/*
 * A KryptonException subtype that adds only a serialization id. Its four constructors forward the
 * message, the cause, both or neither to the superclass.
 */
package com.branerix.testautomation.runtime.tem.execption;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

public class TestPlanValidationError extends KryptonException{
	private static final long serialVersionUID = -4500991586524345776L;

	public TestPlanValidationError() {
		super();
	}

	public TestPlanValidationError(String message, Throwable cause) {
		super(message, cause);
	}

	public TestPlanValidationError(String message) {
		super(message);
	}

	public TestPlanValidationError(Throwable cause) {
		super(cause);
	}


}
