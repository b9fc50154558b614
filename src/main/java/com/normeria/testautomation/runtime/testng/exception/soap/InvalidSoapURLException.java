/*
 * Signals a SOAP URL that cannot be used, with an optional message and cause. getSupportUrl
 * returns the SOAP testing guide that every exception in this package shares.
 */
package com.normeria.testautomation.runtime.testng.exception.soap;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

public class InvalidSoapURLException extends KryptonException {

	private static final String WIKI_GUIDE = "https://wiki.example/confluence/display/KD/How+to+do+SOAP+Testing";
	
	public InvalidSoapURLException(){}
	
	public InvalidSoapURLException(String message){
		super(message);
	}
	
	public InvalidSoapURLException(String message, Throwable e) {
		super(message, e);
	}

	@Override
	public String getSupportUrl() {
		return WIKI_GUIDE;
	}

}
