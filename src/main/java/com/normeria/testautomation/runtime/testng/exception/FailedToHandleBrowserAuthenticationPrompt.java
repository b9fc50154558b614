/*
 * Wraps a failure to handle a browser authentication prompt. The message is always the address of
 * the desktop-testing prerequisites guide, and the original error is kept as the cause.
 */
package com.normeria.testautomation.runtime.testng.exception;

public class FailedToHandleBrowserAuthenticationPrompt extends KryptonException {
	private static final long serialVersionUID = -522956077468214991L;
	private static final String ERROR_GUIDE = "https://wiki.example/confluence/display/KD/Prerequisites+For+Desktop+Testing";

	public FailedToHandleBrowserAuthenticationPrompt(Throwable failedToHandleAuthenticationPrompt) {
		super(ERROR_GUIDE, failedToHandleAuthenticationPrompt);
	}
}
