/*
 * Hands out REST Assured request specifications and Retrofit service proxies. Both are configured
 * on each call from this client's own JSON instance and, when present, the RestContext URL, so no
 * global setting is changed.
 */
package com.normeria.testautomation.restbot;

import com.jayway.restassured.RestAssured;
import com.jayway.restassured.config.ObjectMapperConfig;
import com.jayway.restassured.config.RestAssuredConfig;
import com.jayway.restassured.internal.mapper.ObjectMapperType;
import com.jayway.restassured.specification.RequestSpecification;
import com.normeria.testautomation.runtime.core.api.rest.RestContext;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Client for REST APIs. Request bodies and responses are mapped with the Gson of {@link JSON}.
 * With a RestContext its URL is the base of every request; without one each request has to name
 * the API endpoint itself.
 */
public class ApiClient {

    private RestContext restContext;

    private final JSON json = new JSON();

    public ApiClient() {
    }

    public ApiClient(RestContext restContext) {
        this.restContext = restContext;
    }

    /**
     * @return a new request specification that maps objects with this client's Gson, based at the
     *         RestContext's URL when there is one
     */
    public RequestSpecification given() {
        // The Gson factory ignores the type and charset it is given and always returns this
        // client's Gson. Its date adapters therefore also apply to the bodies REST Assured maps.
        RequestSpecification request = RestAssured.given().config(RestAssuredConfig.config()
                .objectMapperConfig(ObjectMapperConfig.objectMapperConfig()
                        .defaultObjectMapperType(ObjectMapperType.GSON)
                        .gsonObjectMapperFactory((type, charset) -> json.getGson())));
        // Without a context no base URI is set on the request, so REST Assured's static defaults
        // stay in effect.
        if (restContext != null) {
            request.baseUri(restContext.getUrl());
        }
        return request;
    }

    /**
     * @return the retrofit2 service of a generated API interface, based at the RestContext's URL
     */
    public <S> S createService(Class<S> serviceClass) {
        // Requires a client built with the RestContext constructor, because restContext is read
        // here without a null check. Retrofit also rejects a base URL that does not end in '/'. A
        // new Retrofit is built on every call.
        return new Retrofit.Builder().baseUrl(restContext.getUrl())
                .addConverterFactory(GsonConverterFactory.create(json.getGson())).build().create(serviceClass);
    }
}
