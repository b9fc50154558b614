/*
 * Reports a malformed URI as a KryptonException, separate from java.net.URISyntaxException, with a
 * fixed message and an optional cause.
 */
package com.normeria.testautomation.runtime.testng.exception;

public class URISyntaxException extends KryptonException {

	private static final long serialVersionUID = -5647465010444405803L;

	public URISyntaxException() {
		super("URI Syntax Error");
	}

	public URISyntaxException(Throwable cause) {
		super("URI Syntax Error", cause);
	}

	@Override
	public String getSupportUrl() {
		return "";
	}

}
