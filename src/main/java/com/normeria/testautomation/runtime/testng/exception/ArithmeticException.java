/*
 * Wraps arithmetic failures as a KryptonException with a fixed default message and a support page
 * for this kind of test failure.
 */
package com.normeria.testautomation.runtime.testng.exception;

/**
 * 
 * This class presents ArithmeticException
 *
 */
public class ArithmeticException extends KryptonException {

	private static final long serialVersionUID = -18373891272447186L;

	public ArithmeticException() {
		super("Arithmetic Exception");
	}

	/**
	 * Keeps only the message of th, and th is not passed on as the cause.
	 */
	public ArithmeticException(Throwable th) {
		super(th.getMessage());
	}

	@Override
	public String getSupportUrl() {
		return "https://teamsite.example/sites/wiki/gta/test-failures/arithmeticexception";
	}

}
