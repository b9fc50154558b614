/*
 * `SkipException` for missing permission, with a fixed production-environment message by default.
 */
package com.normeria.testautomation.runtime.exception;

import org.testng.SkipException;

public class UnauthorizedException extends SkipException {

	private static final long serialVersionUID = -18373891272447186L;

	public UnauthorizedException() {
		super("No permission to run scripts on production environment");
	}

	public UnauthorizedException(Throwable cause) {
		// Only the cause's message is kept; the cause object itself is not chained.
		super(cause.getMessage());
	}
}
