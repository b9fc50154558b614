package com.normeria.testautomation.soap;

/**
 * Type of the generated class holding the names of the operations of a SOAP service.
 */
public interface Operations {
}
