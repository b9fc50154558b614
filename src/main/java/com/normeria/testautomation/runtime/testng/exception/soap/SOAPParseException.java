/*
 * Signals a SOAP parse failure. Only the no-argument and message-plus-cause constructors exist, so
 * there is no message-only form, and getSupportUrl returns the shared SOAP testing guide.
 */
package com.normeria.testautomation.runtime.testng.exception.soap;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

public class SOAPParseException extends KryptonException {

	private static final String WIKI_GUIDE = "https://wiki.example/confluence/display/KD/How+to+do+SOAP+Testing";
	
	public SOAPParseException(){}
	
	public SOAPParseException(String message, Throwable e) {
		super(message, e);
	}

	@Override
	public String getSupportUrl() {
		return WIKI_GUIDE;
	}

}
