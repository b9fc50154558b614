/*
 * Reports a JavaScript snippet that failed to run, naming the script in the message and keeping
 * the failure as the cause.
 */
package com.normeria.testautomation.runtime.testng.exception;

public class JavascriptExecutionFailedException extends KryptonException {
    private static final long serialVersionUID = -5822824204153567824L;

    /**
     * Private, so instances come only from create. For example, the script "return 1" gives the
     * message "Failed to exec javascript: return 1".
     */
    private JavascriptExecutionFailedException(String javascriptFunctionToExecute, Exception failedToExecScript) {
        super("Failed to exec javascript: " + javascriptFunctionToExecute, failedToExecScript);
    }

    @Override
    public String getSupportUrl() {
        return "https://teamsite.example/sites/wiki/gta/test-failures/javascriptFailed";
    }

    public static JavascriptExecutionFailedException create(String javascriptFunctionToExecute, Exception failedToExecScript) {
        return new JavascriptExecutionFailedException(javascriptFunctionToExecute, failedToExecScript);
    }


}
