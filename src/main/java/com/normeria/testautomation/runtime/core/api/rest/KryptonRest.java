/*
 * Wraps one RestContext and hands out REST Assured request specifications that are already pointed
 * at its URL.
 */
package com.normeria.testautomation.runtime.core.api.rest;

import com.jayway.restassured.RestAssured;
import com.jayway.restassured.specification.RequestSpecification;

/**
 * REST calls against the URL of a RestContext, built on REST Assured. Resource paths are relative
 * to the context's URL.
 */
public class KryptonRest {

    private final RestContext context;

    public KryptonRest(RestContext context) {
        this.context = context;
    }

    /**
     * @return a new request specification whose base URI is the context's URL
     */
    public RequestSpecification given() {
        // Each call builds a fresh specification, so settings never carry over, and the URL is
        // read now, so a later setUrl applies.
        return RestAssured.given().baseUri(context.getUrl());
    }
}
