package com.normeria.testautomation.soap;

/**
 * Type of the response classes WsdlBot generates.
 */
public interface SoapResponse {
}
