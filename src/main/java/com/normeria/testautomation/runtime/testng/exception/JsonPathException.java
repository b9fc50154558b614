/*
 * Signals a wrong JSON path with one fixed message; it takes no cause and no custom text.
 */
package com.normeria.testautomation.runtime.testng.exception;

public class JsonPathException extends KryptonException {
	private static final long serialVersionUID = -7921196036424247940L;
	private static final String ERROR_MESSAGE = "Wrong json path";

	public JsonPathException() {
		super(ERROR_MESSAGE);
	}

}
