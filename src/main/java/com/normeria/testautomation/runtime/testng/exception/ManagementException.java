/*
 * Generic KryptonException with either a fixed default message or a caller message plus cause; it
 * does not override getSupportUrl.
 */
package com.normeria.testautomation.runtime.testng.exception;

public class ManagementException extends KryptonException {

	private static final long serialVersionUID = -677152186281024601L;

	public ManagementException() {
		super("Management Exception");
	}

    public ManagementException(final String msg, Throwable cause) {
        super(msg, cause);
    }

}
