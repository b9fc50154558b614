/*
 * Builds and sends one HTTP request for an HttpClient. The client's verb method creates a spec
 * with a bare Apache request, withUri sets its URI, and the with- methods collect headers, query
 * and path parameters and a body. execute then applies all of these to the request and sends it
 * with a new Apache client. The header map starts as a copy of the client's global headers. The
 * request has no URI until withUri runs, so withUri must be called before execute.
 */
package com.normeria.testautomation.runtime.httprecorder;

import com.normeria.testautomation.runtime.core.util.Alarm;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.owasp.encoder.Encode;
import org.testng.asserts.SoftAssert;

public class RequestSpec
{
    private static final String COOKIE = "Cookie";
    /**
     * All three collections are applied only in execute; the maps keep one value per key, so a
     * repeated key overwrites the earlier value.
     */
    private Map<String, String> queryParameters = new HashMap<>();
    private Map<String, String> headerParameters = new HashMap<>();
    private List<String> urlParameters = new ArrayList<>();

    /**
     * Stays null if the base URL fails to parse; that error is only logged.
     */
    private URI baseUri;
    private String relativeUri;

    private HttpClient client;

    private HttpUriRequest httpUriRequest;

    private HttpBody body;

    /**
     * Global headers are copied here, so headers added to the client later do not reach this spec,
     * and withHeader or ignoreHeader calls on this spec do not change the client.
     */
    public RequestSpec(HttpClient client)
    {
        this.client = client;

        try
        {
            this.baseUri = new URI(client.getBaseUrl());
        }
        catch (URISyntaxException e)
        {
            Alarm.error("[RequestSpec] " + e.getMessage(), e);
        }

        for (String eachHeader : client.getGlobalHeaders().keySet())
        {
            headerParameters.put(eachHeader, client.getGlobalHeaders().get(eachHeader));
        }
    }

    public RequestSpec withUri(String relativeUri)
    {
        // The stored relativeUri is the URI-component-encoded form, while the request URI below is
        // built from the raw string.
        this.relativeUri = Encode.forUriComponent(relativeUri);

        try
        {
        	URI uriWithRelativePath = new URI(client.getBaseUrl()+relativeUri).normalize();
        	((HttpRequestBase) httpUriRequest).setURI(uriWithRelativePath);
        	return this;
        }
        catch (URISyntaxException e)
        {
            throw new com.normeria.testautomation.runtime.testng.exception.URISyntaxException(e);
        }
    }

    private URI getUri(String relativeUri)
    {
        if (baseUri != null)
            return baseUri.resolve(Encode.forUriComponent(relativeUri));

        return null;
    }

    public RequestSpec withQueryParameter(String key, String value)
    {
        queryParameters.put(key, value);
        return this;
    }

    public RequestSpec withUrlParameter(String value)
    {
        urlParameters.add(value);
        return this;
    }

    public RequestSpec withHeader(String key, String value)
    {
        headerParameters.put(key, value);
        return this;
    }

    /**
     * Also removes a header copied from the client's global headers, for this request only.
     */
    public RequestSpec ignoreHeader(String key)
    {
        headerParameters.remove(key);
        return this;
    }

    public RequestSpec withBody(String body, String contentType)
    {
        this.body = new HttpBody(body, contentType);
        return this;
    }

    public RequestSpec withBody(HttpBody body)
    {
        this.body = body;
        return this;
    }

    public Response execute()
    {
        try
        {
            // A fresh Apache client and context are built on every call, so no client state
            // carries over between requests.
            org.apache.http.client.HttpClient httpClient = HttpClientBuilder.create().build();

            HttpClientContext context = HttpClientContext.create();

            if (client.getBasicAuthCredentialsProvider() != null)
            {
                // The Authorization header is built by hand: 'name:password' is encoded as UTF-8
                // and then Base64. It replaces any Authorization header set with withHeader.
                Credentials c = client.getBasicAuthCredentialsProvider().getCredentials(AuthScope.ANY);

                byte[] credentials = Base64.getEncoder()
                        .encode((c.getUserPrincipal().getName() + ":" + c.getPassword()).getBytes(StandardCharsets.UTF_8));

                headerParameters.put("Authorization", "Basic " + new String(credentials, StandardCharsets.UTF_8));
            }

            // A Cookie header is parsed into client cookies, each given the base URI's host as its
            // domain and the whole base URI string as its path. The Cookie header itself is still
            // sent below with the other headers.
            String cookieHeader = headerParameters.get(COOKIE);
            if (cookieHeader != null)
            {
                CookieStore cookieStore = new BasicCookieStore();
                List<HttpCookie> cookies = HttpCookie.parse(cookieHeader);

                for (HttpCookie eachCookie : cookies)
                {
                    BasicClientCookie cookie = new BasicClientCookie(eachCookie.getName(), eachCookie.getValue());

                    cookie.setPath(getBaseUri().toString());
                    cookie.setDomain(getBaseUri().getHost());
                    cookieStore.addCookie(cookie);
                }
            }

            // setHeader replaces rather than appends, so each name is sent once with the map's
            // value.
            for (Map.Entry<String, String> eachEntry : headerParameters.entrySet())
            {
                httpUriRequest.setHeader(eachEntry.getKey(), eachEntry.getValue());
            }

            List<NameValuePair> parameters = new ArrayList<>();
            for (Map.Entry<String, String> eachEntry : queryParameters.entrySet())
            {
                parameters.add(new BasicNameValuePair(eachEntry.getKey(), eachEntry.getValue()));
            }

            // Path parameters are joined with '/' and appended to the current path, so path
            // '/api/users' with parameters '42' and 'orders' becomes '/api/users/42/orders'. This
            // runs after withUri and before query parameters are added.
            if (urlParameters.size() > 0)
            {
                String newUriPath = httpUriRequest.getURI().getPath() + "/"
                        + urlParameters.stream().collect(Collectors.joining("/"));

                // Resolving the new absolute path against the current URI keeps its scheme and
                // host.
                URI updatedUri = httpUriRequest.getURI().resolve(newUriPath);
                updatedUri = updatedUri.normalize();

                ((HttpRequestBase) httpUriRequest).setURI(updatedUri);
            }

            // Query parameters are added last, after the path edits, and URIBuilder encodes their
            // keys and values.
            if (!parameters.isEmpty())
            {
                ((HttpRequestBase) httpUriRequest).setURI(new URIBuilder(httpUriRequest.getURI()).addParameters(parameters).build());
            }

            // The body is sent as UTF-8 text with the given content type. Only POST and PUT carry
            // it; for GET and DELETE it is not attached.
            if (body != null)
            {
                StringEntity entity = new StringEntity(body.getData(), StandardCharsets.UTF_8);
                entity.setContentType(body.getContentType());

                if (httpUriRequest instanceof HttpPost)
                {
                    ((HttpPost) httpUriRequest).setEntity(entity);
                }
                else if (httpUriRequest instanceof HttpPut)
                {
                    ((HttpPut) httpUriRequest).setEntity(entity);
                }
            }

            HttpResponse response = httpClient.execute(httpUriRequest, context);
            Response r = new Response(response);
            
            // The 200 check is a soft assertion, so a different status does not throw here;
            // Response.assertStatus is the call that fails on status.
            SoftAssert softAssertion = new SoftAssert();
            softAssertion.assertEquals(r.getStatusCode(), 200);

            return r;
        }
        catch (IOException | URISyntaxException ex)
        {
        	// Both I/O failures and URI building errors are rethrown as the project's
        	// URISyntaxException.
        	throw new com.normeria.testautomation.runtime.testng.exception.URISyntaxException(ex);
        }
    }

    public Map<String, String> getQueryParameters()
    {
        return queryParameters;
    }

    public void setQueryParameters(Map<String, String> queryParameters)
    {
        this.queryParameters = queryParameters;
    }

    public Map<String, String> getHeaderParameters()
    {
        return headerParameters;
    }

    public void setHeaderParameters(Map<String, String> headerParameters)
    {
        this.headerParameters = headerParameters;
    }

    public List<String> getUrlParameters()
    {
        return urlParameters;
    }

    public void setUrlParameters(List<String> urlParameters)
    {
        this.urlParameters = urlParameters;
    }

    public URI getBaseUri()
    {
        return baseUri;
    }

    public void setBaseUri(URI baseUri)
    {
        this.baseUri = baseUri;
    }

    public String getRelativeUri()
    {
        return relativeUri;
    }

    public void setRelativeUri(String relativeUri)
    {
        // Like withUri, the stored value is URI-component encoded.
        this.relativeUri = Encode.forUriComponent(relativeUri);
    }

    public HttpBody getBody()
    {
        return body;
    }

    public void setBody(HttpBody body)
    {
        this.body = body;
    }

    public void setHttpUriRequest(HttpUriRequest httpUriRequest)
    {
        this.httpUriRequest = httpUriRequest;
    }

}
