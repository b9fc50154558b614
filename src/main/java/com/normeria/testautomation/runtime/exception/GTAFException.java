/*
 * Abstract unchecked base for framework errors. Each constructor forwards its arguments unchanged
 * to `RuntimeException`, so subclasses only choose which message and cause to pass.
 */
package com.normeria.testautomation.runtime.exception;

/**
 * Base class for GTAF Exceptions
 */
public abstract class GTAFException extends RuntimeException {

    private static final long serialVersionUID = -8659118709455977495L;

    /** {@inheritDoc} */
    public GTAFException() {
        super();
    }
    
    /** {@inheritDoc} */
    public GTAFException(final String message, final Throwable cause, final boolean enableSuppression, final boolean writableStackTrace) {
        // `false` for `enableSuppression` drops added suppressed exceptions; `false` for
        // `writableStackTrace` skips recording the stack trace.
        super(message, cause, enableSuppression, writableStackTrace);
    }

    /** {@inheritDoc} */
    public GTAFException(final String message, final Throwable cause) {
        super(message, cause);
    }

    /** {@inheritDoc} */
    public GTAFException(final String message) {
        super(message);
    }

    /** {@inheritDoc} */
    public GTAFException(final Throwable cause) {
        super(cause);
    }
}
