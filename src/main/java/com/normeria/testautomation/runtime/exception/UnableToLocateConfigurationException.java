/*
 * Unchecked `GTAFException` for a configuration that can't be found. Each constructor mirrors one
 * of `GTAFException`'s and passes its arguments through unchanged, so no extra state is kept.
 */
package com.normeria.testautomation.runtime.exception;

/**
 * Exception thrown when a given configuration cannot be found
 * 
 *
 */
public class UnableToLocateConfigurationException extends GTAFException {

	private static final long serialVersionUID = 2212330105790099129L;

	/**
	 * {@inheritDoc}
	 */
	public UnableToLocateConfigurationException() {
		super();
	}

	/**
	 * {@inheritDoc}
	 */
	public UnableToLocateConfigurationException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		// Lets the thrower turn off suppressed-exception recording or stack-trace capture.
		super(message, cause, enableSuppression, writableStackTrace);
	}

	/**
	 * {@inheritDoc}
	 */
	public UnableToLocateConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * {@inheritDoc}
	 */
	public UnableToLocateConfigurationException(String message) {
		super(message);
	}

	/**
	 * {@inheritDoc}
	 */
	public UnableToLocateConfigurationException(Throwable cause) {
		super(cause);
	}
}
