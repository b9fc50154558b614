/*
 * Reports an authorization failure. Only the message of the given throwable is kept, and that
 * throwable is not set as the cause.
 */
package com.normeria.testautomation.runtime.testng.exception;

public class UnauthorizedException extends KryptonException {

	private static final long serialVersionUID = -18373891272447186L;

	public UnauthorizedException(Throwable th) {
		super(th.getMessage());
	}

	@Override
	public String getSupportUrl() {
		return "https://teamsite.example/sites/wiki/gta/test-failures/UnauthorizedException";
	}

}
