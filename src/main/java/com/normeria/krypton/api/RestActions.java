/*
 * Declares the REST Assured calls open to test steps. These are GET requests with or without a
 * prepared specification, new specifications from given or with, and specifications logged in with
 * raw credentials or a User. It also covers response conversion by DataType and a KryptonRest
 * built from a RestContext.
 */
package com.normeria.krypton.api;

import com.normeria.testautomation.runtime.bo.User;
import com.normeria.testautomation.runtime.core.api.DataType;
import com.normeria.testautomation.runtime.core.api.rest.KryptonRest;
import com.normeria.testautomation.runtime.core.api.rest.RestContext;
import com.jayway.restassured.response.Response;
import com.jayway.restassured.specification.RequestSpecification;

public interface RestActions {

	Response get(String resourceUri);

	Response get(RequestSpecification requestSpecification, String resourceUri);

	RequestSpecification given();

	RequestSpecification with();

	Object responseAs(Response response, DataType dataType);

	RequestSpecification loginWith(String username, String password);

	RequestSpecification loginWith(User user);

	KryptonRest rest(RestContext restContext);
}
