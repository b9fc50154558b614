/*
 * Unchecked exception with the four usual constructors. It shares its simple name with
 * java.lang.SecurityException, so code must import this package explicitly to get it.
 */
package com.normeria.runtime.usermgt.permission.execption;

/**
 * 
* @ClassName: SecurityException
* @Description:
* The unchecked exception when the permission of a user on a BO cannot be checked or is denied
 */
public class SecurityException extends RuntimeException {

	private static final long serialVersionUID = 6175287337455410672L;

	public SecurityException() {
		super();
	}

	public SecurityException(String message) {
		super(message);
	}

	public SecurityException(Throwable cause) {
		super(cause);
	}

	public SecurityException(String message, Throwable cause) {
		super(message, cause);
	}
}
