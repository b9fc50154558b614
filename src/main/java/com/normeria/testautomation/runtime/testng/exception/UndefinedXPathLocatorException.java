/*
 * Reports an undefined XPath locator in desktop automation. The desktop automation guide address
 * is the default message, and getSupportUrl returns it whatever message was set.
 */
package com.normeria.testautomation.runtime.testng.exception;

public class UndefinedXPathLocatorException extends KryptonException {
	private static final long serialVersionUID = 5957241700346518127L;
	private static final String ERROR_GUIDE = "https://wiki.example/confluence/display/KTA/How+To+Automate+Desktop+Apps";

	public UndefinedXPathLocatorException() {
		super(ERROR_GUIDE);
	}

	public UndefinedXPathLocatorException(Throwable cause) {
		super(ERROR_GUIDE, cause);
	}

	public UndefinedXPathLocatorException(String msg) {
		super(msg);
	}

	@Override
	public String getSupportUrl() {
		return ERROR_GUIDE;
	}
}
