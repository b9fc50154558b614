/*
 * Configures a base URL, shared headers and optional Basic credentials once, then hands out a
 * fresh RequestSpec for each HTTP verb, each wrapping a new Apache request object. RequestSpec
 * reads the base URL, headers and credentials from this object through the getters. Headers are
 * copied when the spec is created, so configure the client before calling get, post, put or
 * delete.
 */
package com.normeria.testautomation.runtime.httprecorder;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.impl.client.BasicCredentialsProvider;

/**
 * <p>
 * Example:
 * </p>
 * 
 * <pre>
 * <code>
 *      HttpClient client = HttpClient.baseURL("endpoint_base").withGlobalHeader(key, value).withBasicAuth(name, password);
 *      Response response = client.get()
 *      .withUri(endpoint)
 *      .withHeader(key,value)
 *      .withQueryParameter(key, value)
 *      .withUrlParameter(value)
 *      .withBody(value, contentType)
 *      .execute();
 * </code>
 * </pre>
 */
public class HttpClient
{
    /**
     * Header names are map keys, so a repeated withGlobalHeader call for the same name keeps only
     * the last value.
     */
    private Map<String, String> globalHeaders = new HashMap<>();
    private String baseUrl;
    /**
     * Stays null until withBasicAuth runs; RequestSpec.execute adds an Authorization header only
     * when it is non-null.
     */
    private CredentialsProvider basicAuthCredentialsProvider;

    public HttpClient(String baseUrl)
    {
        this.baseUrl = baseUrl;
    }

    public static HttpClient baseURL(String baseUrl)
    {
        return new HttpClient(baseUrl);
    }

    /**
     * Each call replaces the provider, so only the latest user name and password are sent. They
     * are stored under AuthScope.ANY because execute looks them up by that same scope.
     */
    public HttpClient withBasicAuth(String userName, String password)
    {
        basicAuthCredentialsProvider = new BasicCredentialsProvider();
        UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(userName, password);
        basicAuthCredentialsProvider.setCredentials(AuthScope.ANY, credentials);

        return this;
    }

    public HttpClient withGlobalHeader(String key, String value)
    {
        globalHeaders.put(key, value);
        return this;
    }

    public RequestSpec get()
    {
        RequestSpec spec = new RequestSpec(this);
        spec.setHttpUriRequest(new HttpGet());

        return spec;
    }

    public RequestSpec post()
    {
        RequestSpec spec = new RequestSpec(this);
        spec.setHttpUriRequest(new HttpPost());

        return spec;
    }

    public RequestSpec put()
    {
        RequestSpec spec = new RequestSpec(this);
        spec.setHttpUriRequest(new HttpPut());

        return spec;
    }

    public RequestSpec delete()
    {
        RequestSpec spec = new RequestSpec(this);
        spec.setHttpUriRequest(new HttpDelete());

        return spec;
    }

    public Map<String, String> getGlobalHeaders()
    {
        return globalHeaders;
    }

    public String getBaseUrl()
    {
        return baseUrl;
    }

    public CredentialsProvider getBasicAuthCredentialsProvider()
    {
        return basicAuthCredentialsProvider;
    }
}
