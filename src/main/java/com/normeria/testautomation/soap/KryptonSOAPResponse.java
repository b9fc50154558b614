package com.normeria.testautomation.soap;

/**
 * Base class of the generated response classes, and the response type of an operation that has no output message.
 */
public class KryptonSOAPResponse implements SoapResponse {
}
