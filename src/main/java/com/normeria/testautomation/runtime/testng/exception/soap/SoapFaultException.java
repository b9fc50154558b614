/*
 * Turns a SOAP fault into an exception whose message joins the fault code and the fault string;
 * getSupportUrl returns the shared SOAP testing guide.
 */
package com.normeria.testautomation.runtime.testng.exception.soap;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

public class SoapFaultException  extends KryptonException {

    private static final String WIKI_GUIDE = "https://wiki.example/confluence/display/KD/How+to+do+SOAP+Testing";

    public SoapFaultException() {
        super();
    }

    /**
     * For example, ("soap:Client", "Bad input") yields the message "soap:Client: Bad input".
     */
    public SoapFaultException(String faultcode, String faultString) {
        super(faultcode + ": " + faultString);
    }

    @Override
    public String getSupportUrl() {
        return WIKI_GUIDE;
    }
}
