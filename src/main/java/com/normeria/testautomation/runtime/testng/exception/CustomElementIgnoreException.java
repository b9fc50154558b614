/*
 * Unchecked exception outside the KryptonException hierarchy that carries an optional message and
 * never a cause.
 */
package com.normeria.testautomation.runtime.testng.exception;

public class CustomElementIgnoreException extends RuntimeException {
    public CustomElementIgnoreException(String message) {
        super(message);
    }

    public CustomElementIgnoreException() {
        super();
    }
}
