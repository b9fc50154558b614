/*
 * Reports an unexpected REST status. The caller's text is followed by " - " and then the address
 * of the REST APIs guide.
 */
package com.normeria.testautomation.runtime.testng.exception;

public class RestStatusCodeException extends KryptonException {
	private static final long serialVersionUID = 5477271322556749620L;
	private static final String ERROR_GUIDE = "https://wiki.example/confluence/display/KTA/Rest+APIs";

	public RestStatusCodeException(String message) {
		super(message + " - " + ERROR_GUIDE);
	}
}
