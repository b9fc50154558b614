/*
 * Reports a test script that cannot be found. It takes either a caller message, a fixed message
 * plus cause, or a caller message plus cause.
 */
package com.normeria.testautomation.runtime.testng.exception;

public class ScriptNotFoundException extends KryptonException {

	private static final long serialVersionUID = -1210302091906739420L;

	public ScriptNotFoundException(String msg) {
		super(msg);
	}

	public ScriptNotFoundException(Throwable th) {
		super("Script Not Found", th);
	}

	public ScriptNotFoundException(String msg, Throwable th) {
		super(msg, th);
	}

	@Override
	public String getSupportUrl() {
		return "";
	}
}
