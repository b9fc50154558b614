package com.normeria.testautomation.soap;

/**
 * Type of the fields of a generated response class, one per leaf element of the response template.
 */
public class SoapElement {
}
