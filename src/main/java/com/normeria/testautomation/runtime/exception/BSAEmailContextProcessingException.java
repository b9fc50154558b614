/*
 * Exception for failures while processing email context; it adds no state and its constructors
 * only pass an optional message and cause to `KryptonException`.
 */
package com.normeria.testautomation.runtime.exception;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

/**
 * An exception related to the BSA processing of email context
 * 
 */
public class BSAEmailContextProcessingException extends KryptonException {

    private static final long serialVersionUID = -7851407799977863571L;

    public BSAEmailContextProcessingException() {
        super();
    }

    /**
     * Keeps the original failure attached as the cause.
     */
    public BSAEmailContextProcessingException(final String message, final Throwable e) {
        super(message, e);
    }
}
