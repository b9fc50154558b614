/*
 * Lists the four places a ServiceBotParameter can take, as its type property.
 */
package com.normeria.testautomation.runtime.servicebot;

/**
 * Where a recorded parameter goes in the request.
 */
public enum ServiceBotParameterType {
    BODY_PARAM, HEADER_PRAM, FORM_PARAM, QUERY_PARAM
}
