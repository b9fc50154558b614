/*
 * A KryptonException subtype with no state beyond its serialization id. Each of its four
 * constructors forwards the message, the cause, both or neither directly to the superclass
 * constructor.
 */
package com.branerix.testautomation.runtime.tem.execption;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

public class TestScriptDependencyNotFound extends KryptonException{

	private static final long serialVersionUID = -6201506305150287036L;

	public TestScriptDependencyNotFound() {
		super();
	}

	public TestScriptDependencyNotFound(String message) {
		super(message);
	}

	public TestScriptDependencyNotFound(Throwable cause) {
		super(cause);
	}

	public TestScriptDependencyNotFound(String message, Throwable cause) {
		super(message, cause);
	}

}
