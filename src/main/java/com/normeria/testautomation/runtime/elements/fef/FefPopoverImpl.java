/*
 * Wraps a popover runtime by mapping the wait, open check, submit and close actions onto runtime
 * calls. Submit and close send the runtime's waiting variants and return whatever javascriptCall
 * yields.
 */
package com.normeria.testautomation.runtime.elements.fef;

public class FefPopoverImpl extends FefComponentImpl implements FefPopover {

    public FefPopoverImpl() {};

    public FefPopoverImpl(String runtimeId) {
        super(runtimeId);
    }

    public void waitFor() {
        javascriptCall(
            "waitFor()"                                    //Expected RUNTIME signature
        );
    }

    public boolean isOpen() {
        // A null result from javascriptCall would throw NullPointerException when unboxed to
        // boolean.
        return (Boolean) javascriptCall(
            "isOpen()"
        );
    }

    public Object submit() {
        return javascriptCall(
            "submitWithWait()"                                   //Expected RUNTIME signature
        );
    }

    public Object close() {
        return javascriptCall(
            "closeWithWait()"                                    //Expected RUNTIME signature
        );
    }
}
