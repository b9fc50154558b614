/*
 * Signals too little disk space. It keeps no state; each constructor only forwards a message, a
 * cause or both to `KryptonException`.
 */
package com.normeria.testautomation.runtime.exception;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

/**
 * An exception related to insufficient disk space.
 * 
 * 
 */
public class LowDiskSpaceException extends KryptonException {

    /**
     * Fixed serial version, so serialized instances match this class as long as this value is
     * unchanged.
     */
    private static final long serialVersionUID = -3693062865091190289L;

    /** {@inheritDoc} */
    public LowDiskSpaceException() {
        super();
    }

    /** {@inheritDoc} */
    public LowDiskSpaceException(final String message, final Throwable cause) {
        super(message, cause);
    }

    /** {@inheritDoc} */
    public LowDiskSpaceException(final String message) {
        super(message);
    }

    /** {@inheritDoc} */
    public LowDiskSpaceException(final Throwable cause) {
        super(cause);
    }
}
