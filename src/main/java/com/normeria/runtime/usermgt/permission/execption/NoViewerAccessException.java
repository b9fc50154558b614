package com.normeria.runtime.usermgt.permission.execption;

/**
 * 
* @ClassName: NoViewerAccessException
* @Description:
* The exception when user with viewer access is perform the particular mutation
 */
public class NoViewerAccessException extends SecurityException{

	/**
	 * Keeps the serialized form compatible across builds. SecurityException is unchecked, so
	 * callers need not declare this exception.
	 */
	private static final long serialVersionUID = 2665088814880095105L;

	/**
	 * 
	 * @Title: NoViewerAccessException 
	 * @Description: Constructor of NoViewerAccessException
	 */
	public NoViewerAccessException() {
		// Creates the exception with neither a message nor a cause.
		super();
	}

	/**
	 * 
	 * @Title: NoViewerAccessException 
	 * @Description: Constructor of NoViewerAccessException
	 * @param message
	 */
	public NoViewerAccessException(String message) {
		super(message);
	}

	/**
	 * 
	 * @Title: NoViewerAccessException 
	 * @Description: Constructor of NoViewerAccessException
	 * @param cause
	 */
	public NoViewerAccessException(Throwable cause) {
		super(cause);
	}

	/**
	 * 
	 * @Title: NoViewerAccessException 
	 * @Description: Constructor of NoViewerAccessException
	 * @param message
	 * @param cause
	 */
	public NoViewerAccessException(String message, Throwable cause) {
		super(message, cause);
	}
}
