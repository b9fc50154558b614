package com.normeria.testautomation.soap;

/**
 * Type of the request classes WsdlBot generates (one field per leaf element of the request template).
 */
public interface SoapRequest {
}
