package com.normeria.testautomation.soap;

/**
 * Type of the generated class holding the SOAP actions of the operations of a service.
 */
public interface SoapServiceActions {
}
