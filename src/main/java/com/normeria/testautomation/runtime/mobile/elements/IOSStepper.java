package com.normeria.testautomation.runtime.mobile.elements;

/**
 * IOSStepper is a {@link DefaultMobileElement} with
 * {@link IOSStepper#increment()} and {@link IOSStepper#decrement()} methods
 */
public interface IOSStepper extends DefaultMobileElement {

    /**
     * Increment the value available {@link IOSStepper} element
     */
    void increment();

    /**
     * Decrement the value available {@link IOSStepper} element
     */
    void decrement();

}
