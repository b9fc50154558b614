/*
 * Signals that no browser is set in the test plan. Callers may replace the default message and
 * attach a cause.
 */
package com.normeria.testautomation.runtime.testng.exception;

public class BrowserIsNotPresentedException extends KryptonException {
	private static final long serialVersionUID = -3517583867804898559L;

	public BrowserIsNotPresentedException() {
		super("Browser is not presented in the test plan");
	}

	public BrowserIsNotPresentedException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public BrowserIsNotPresentedException(String msg) {
		super(msg);
	}

	@Override
	public String getSupportUrl() {
		// Returns the placeholder N/A because no support page is linked for this failure.
		return "N/A";
	}
}
