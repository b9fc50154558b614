/*
 * Reports a null dereference as a KryptonException, separate from java.lang.NullPointerException,
 * with a fixed message and an optional cause.
 */
package com.normeria.testautomation.runtime.testng.exception;

public class NullPointerException extends KryptonException {
	private static final long serialVersionUID = -4897221802669952505L;

	public NullPointerException() {
		super("Null Pointer");
	}

	public NullPointerException(Throwable th) {
		super("Null Pointer", th);
	}

	@Override
	public String getSupportUrl() {
		return "https://teamsite.example/sites/wiki/gta/test-failures/nullpointerexception";
	}

}
