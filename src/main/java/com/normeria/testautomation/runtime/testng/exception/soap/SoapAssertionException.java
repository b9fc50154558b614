/*
 * Failure of a SOAP response check; getSupportUrl reports the shared SOAP testing guide.
 */
package com.normeria.testautomation.runtime.testng.exception.soap;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

public class SoapAssertionException extends KryptonException {

	private static final String WIKI_GUIDE = "https://wiki.example/confluence/display/KD/How+to+do+SOAP+Testing";
	
	/**
	 * The fixed message names an empty element list as the failure.
	 */
	public SoapAssertionException(){
		super("Assertion Failed. Element list empty");  
	}
	
	public SoapAssertionException(String message){
		super(message);
	}
	
	/**
	 * Arguments come actual first and expected second, but the message prints expected first:
	 * ("7", "5") gives "Assertion Failed. Expected <5> but Actual <7>".
	 */
	public SoapAssertionException(String actual, String expected){
		super("Assertion Failed. Expected <" + expected + "> but Actual <" + actual + ">");
	}
	
	@Override
	public String getSupportUrl() {
		return WIKI_GUIDE;
	}

}
