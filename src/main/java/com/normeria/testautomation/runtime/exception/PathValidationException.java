package com.normeria.testautomation.runtime.exception;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

import org.owasp.encoder.Encode;

/**
 * This exception is thrown if GTAF validation of a file path fails
 * 
 * 
 */
public class PathValidationException extends KryptonException {

    private static final long serialVersionUID = 6793351079506763899L;

    /** {@inheritDoc} */
    public PathValidationException() {
        super("Invalid File Path.");
    }

    /**
     * Creates an {@link PathValidationException} with an HTML safe, formatted exception message.
     * 
     * @param message the format string
     * @param params message arguments
     */
    public PathValidationException(final String message, final Object... params) {
        // HTML encoding is on by default, so a '<' in the formatted text arrives as '&lt;'.
        this(true, message, params);
    }

    /**
     * Creates a {@link PathValidationException} with a formatted exception message of info specified by message.
     * 
     * @param isHtmlSafe <tt>true</tt> if message should be HTML safe
     * @param message the format string
     * @param params message arguments
     */
    public PathValidationException(final boolean isHtmlSafe, final String message, final Object... params) {
        // Formatting runs before encoding, so parameters are encoded too. The message is a format
        // string, so a stray '%' makes String.format throw.
        super(isHtmlSafe ? Encode.forHtml(String.format(message, params)) : String.format(message, params));
    }

    /** {@inheritDoc} */
    public PathValidationException(final String message, final Throwable exception) {
        // A Throwable second argument picks this overload over the varargs one. The message is
        // then used verbatim, neither formatted nor encoded.
        super(message, exception);
    }
}
