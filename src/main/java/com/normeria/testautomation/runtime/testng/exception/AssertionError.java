/*
 * Reports a failed assertion as a KryptonException. The message is fixed unless the caller gives
 * one, and a cause can be attached only together with the fixed message.
 */
package com.normeria.testautomation.runtime.testng.exception;

public class AssertionError extends KryptonException {

	private static final long serialVersionUID = 3397598943548884341L;

	public AssertionError() {
		super("Assertion Error");
	}

	public AssertionError(Throwable th) {
		super("Assertion Error", th);
	}

	public AssertionError(String msg) {
		super(msg);
	}

	@Override
	public String getSupportUrl() {
		return "https://teamsite.example/sites/wiki/gta/test-failures/assertionerror";
	}
}
