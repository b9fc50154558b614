/*
 * Signals a certificate problem during SOAP testing, with an optional message and cause. Like the
 * other SOAP exceptions, it points to the shared SOAP testing guide.
 */
package com.normeria.testautomation.runtime.testng.exception.soap;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

public class SoapCertificateException extends KryptonException {

	private static final String WIKI_GUIDE = "https://wiki.example/confluence/display/KD/How+to+do+SOAP+Testing";
	
	public SoapCertificateException(){}
	
	public SoapCertificateException(String message){
		super(message);
	}
	
	public SoapCertificateException(String message, Throwable e){
		super(message, e);
	}
	
	@Override
	public String getSupportUrl() {
		return WIKI_GUIDE;
	}
}
