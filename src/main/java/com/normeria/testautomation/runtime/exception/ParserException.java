/*
 * Exception for text that cannot be parsed into, or written from, an object. It always carries
 * both a message and the underlying cause.
 */
package com.normeria.testautomation.runtime.exception;

/**
 * Thrown when a string cannot be parsed into, or written from, an object
 */
public class ParserException extends GTAFException {

    private static final long serialVersionUID = -2831941538124716532L;

    /** {@inheritDoc} */
    public ParserException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
