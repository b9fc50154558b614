/*
 * A KryptonException subtype that adds no state or behaviour. Its four constructors pass the
 * message, the cause, both or neither straight through to the superclass.
 */
package com.branerix.testautomation.runtime.tem.execption;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

public class ParallelTestPlanBuildException extends KryptonException {

    public ParallelTestPlanBuildException() {
        super();
    }

    public ParallelTestPlanBuildException(String message, Throwable cause) {
        super(message, cause);
    }

    public ParallelTestPlanBuildException(String message) {
        super(message);
    }

    public ParallelTestPlanBuildException(Throwable cause) {
        super(cause);
    }

}
