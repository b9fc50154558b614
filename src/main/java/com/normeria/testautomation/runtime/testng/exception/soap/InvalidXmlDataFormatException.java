/*
 * Signals XML data that is in an unusable format during SOAP testing. Constructors take nothing, a
 * message, or a message and a cause, and getSupportUrl returns the package's shared SOAP testing
 * guide.
 */
package com.normeria.testautomation.runtime.testng.exception.soap;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

public class InvalidXmlDataFormatException extends KryptonException {

	private static final String WIKI_GUIDE = "https://wiki.example/confluence/display/KD/How+to+do+SOAP+Testing";
	
	public InvalidXmlDataFormatException(){}
	
	public InvalidXmlDataFormatException(String message) {
		super(message);
	}

	public InvalidXmlDataFormatException(String message, Throwable e) {
		super(message, e);
	}

	@Override
	public String getSupportUrl() {
		return WIKI_GUIDE;
	}

}
