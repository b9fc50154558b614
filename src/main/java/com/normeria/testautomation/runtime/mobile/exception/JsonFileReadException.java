/*
 * Exception for a JSON file that could not be read. It is built from a message alone or with its
 * cause, both handed to the superclass.
 */
package com.normeria.testautomation.runtime.mobile.exception;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

/**
 * A JSON file could not be read.
 */
public class JsonFileReadException extends KryptonException {

	public JsonFileReadException(String message) {
		super(message);
	}

	public JsonFileReadException(String message, Throwable cause) {
		super(message, cause);
	}

}
