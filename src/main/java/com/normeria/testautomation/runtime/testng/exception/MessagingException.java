/*
 * Reports messaging failures. The messaging guide address serves as the default message, and
 * getSupportUrl returns it whatever message was set.
 */
package com.normeria.testautomation.runtime.testng.exception;

public class MessagingException extends KryptonException {
	private static final long serialVersionUID = -5182637365063332137L;
	private static final String ERROR_GUIDE = "https://wiki.example/confluence/display/KTA/How+to+handle+Messaging+Exception";

	public MessagingException() {
		super(ERROR_GUIDE);
	}

	public MessagingException(Throwable cause) {
		super(ERROR_GUIDE, cause);
	}

	public MessagingException(String msg) {
		super(msg);
	}

	@Override
	public String getSupportUrl() {
		return ERROR_GUIDE;
	}

}
