package com.normeria.testautomation.runtime.exception;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

/**
 * An exception related to the processing of a test execution request
 * 
 * 
 */
public class ExecutionRequestProcessingException extends KryptonException {

    private static final long serialVersionUID = 2567400564837331476L;

    /** {@inheritDoc} */
    public ExecutionRequestProcessingException(final String errorMessage) {
        // Both constructors pass straight to KryptonException. There is no no-argument form, so a
        // message is always required.
        super(errorMessage);
    }

    /** {@inheritDoc} */
    public ExecutionRequestProcessingException(final String errorMessage, final Throwable e) {
        super(errorMessage, e);
    }
}
