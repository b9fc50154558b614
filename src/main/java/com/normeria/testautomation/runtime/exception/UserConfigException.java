/*
 * Exception for user configuration errors; it keeps no state and each constructor only forwards a
 * message, a cause or both to `KryptonException`.
 */
package com.normeria.testautomation.runtime.exception;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

/**
 * An exception related to GTAF user configuration
 * 
 * 
 */
public class UserConfigException extends KryptonException {

    /**
     * Fixed serial version, kept with the class so serialized forms stay compatible.
     */
    private static final long serialVersionUID = -6589421313674554107L;

    /** {@inheritDoc} */
    public UserConfigException() {
        super();
    }

    /** {@inheritDoc} */
    public UserConfigException(final String message, final Throwable cause) {
        super(message, cause);
    }

    /** {@inheritDoc} */
    public UserConfigException(final String message) {
        super(message);
    }

    /** {@inheritDoc} */
    public UserConfigException(final Throwable cause) {
        super(cause);
    }
}
