package com.normeria.testautomation.soap;

/**
 * Type of the generated interface holding the operations of a SOAP service.
 */
public interface SoapOperations {
}
