package com.normeria.runtime.usermgt.permission.execption;

/**
 * 
* @ClassName: NoRightException
* @Description:
* The exception when the operated user are still not allowed to get the particular action regard to some BO type
 */
public class NoRightException extends Exception {

	/**
	 * 
	 * @Title: NoRightException 
	 * @Description: Constructor of NoRightException
	 */
	public NoRightException() {
		// This is a checked exception, so callers must declare or catch it. This constructor
		// supplies a fixed default message.
		super("User does not has permission to perform the particular action!");
	}

	/**
	 * 
	 * @Title: NoRightException 
	 * @Description: Constructor of NoRightException
	 * @param message
	 */
	public NoRightException(String message) {
		super(message);
	}

	/**
	 * 
	 * @Title: NoRightException 
	 * @Description: Constructor of NoRightException
	 * @param cause
	 */
	public NoRightException(Throwable cause) {
		super(cause);
	}

	/**
	 * 
	 * @Title: NoRightException 
	 * @Description: Constructor of NoRightException
	 * @param message
	 * @param cause
	 */
	public NoRightException(String message, Throwable cause) {
		super(message, cause);
	}
}
