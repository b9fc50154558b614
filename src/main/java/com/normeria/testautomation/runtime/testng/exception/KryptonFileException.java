/*
 * Reports file I/O problems. Without a custom message, the message is the I/O guide address.
 * getSupportUrl returns that address in every case, even when a custom message was given.
 */
package com.normeria.testautomation.runtime.testng.exception;

public class KryptonFileException extends KryptonException {
	private static final long serialVersionUID = -3517583867804898559L;
	private static final String ERROR_GUIDE = "https://wiki.example/confluence/display/KD/How+To+Handle+IO+Correctly";

	public KryptonFileException() {
		super(ERROR_GUIDE);
	}

	public KryptonFileException(Throwable cause) {
		super(ERROR_GUIDE, cause);
	}

	public KryptonFileException(String msg) {
		super(msg);
	}

	@Override
	public String getSupportUrl() {
		return ERROR_GUIDE;
	}
}
