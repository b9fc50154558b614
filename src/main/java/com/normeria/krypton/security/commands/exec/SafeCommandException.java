/*
 * Exception for failures in this command-execution package, carrying a message, a cause or both
 * through to KryptonException.
 */
package com.normeria.krypton.security.commands.exec;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

public class SafeCommandException extends KryptonException {

    private static final long serialVersionUID = -5765283596657489284L;

    public SafeCommandException(String message, Throwable cause) {
        super(message, cause);
    }


    public SafeCommandException(String message) {
        super(message);
    }


    public SafeCommandException(Throwable cause) {
        super(cause);
    }

}
