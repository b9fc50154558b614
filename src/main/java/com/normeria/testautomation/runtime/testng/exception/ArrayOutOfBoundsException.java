/*
 * Reports an array index out of bounds as a KryptonException. Both constructors use the same fixed
 * message, and the second also keeps the original throwable as its cause.
 */
package com.normeria.testautomation.runtime.testng.exception;

public class ArrayOutOfBoundsException extends KryptonException {
	private static final long serialVersionUID = -7791894459323231617L;

	public ArrayOutOfBoundsException() {
		super("Array Index Out Of Bounds");
	}

	public ArrayOutOfBoundsException(Throwable th) {
		super("Array Index Out Of Bounds", th);
	}

	@Override
	public String getSupportUrl() {
		return "https://teamsite.example/sites/wiki/gta/test-failures/ArrayOutOfBoundsException";
	}
}
