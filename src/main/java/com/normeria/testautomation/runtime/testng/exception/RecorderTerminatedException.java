/*
 * Signals that a recorder has terminated; the caller supplies the whole message and no cause is
 * attached.
 */
package com.normeria.testautomation.runtime.testng.exception;

public class RecorderTerminatedException extends KryptonException {

    private static final long serialVersionUID = -1458725612455917560L;

    public RecorderTerminatedException(String errorMessage) {
        super(errorMessage);
    }
}
