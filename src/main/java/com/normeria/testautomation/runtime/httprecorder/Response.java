/*
 * Captures an Apache HTTP response as plain data. The constructor reads the body into a string,
 * copies the headers and status, then consumes the entity so the connection can be released.
 * Callers then query or edit the buffered body through HttpClientUtil with XPath or JSON path,
 * check the status with assertStatus, or print everything with toString.
 */
package com.normeria.testautomation.runtime.httprecorder;

import com.normeria.testautomation.runtime.core.util.Alarm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class Response
{
    private String content;
    private int statusCode;
    /**
     * One value per header name; when a response repeats a header, the last one read wins.
     */
    private Map<String, String> headerParameters = new HashMap<>();

    public Response(HttpResponse response)
    {
        // The body must be read before the entity is consumed below, because consuming drains the
        // stream.
        this.content = getContent(response);

        if (response != null)
        {
            setHeaders(response.getAllHeaders());
            // If the response is null, the status stays 0 and the header map stays empty.
            this.statusCode = response.getStatusLine().getStatusCode();
        }

        try
        {
            EntityUtils.consume(response.getEntity());
        }
        catch (IOException e)
        {
            // Nothing to do, was closed already
        }
    }

    private void setHeaders(Header[] allHeaders)
    {
        for (Header each : allHeaders)
        {
            headerParameters.put(each.getName(), each.getValue());
        }
    }

    public Map<String, String> getHeaders()
    {
        return headerParameters;
    }

    public List<String> valueAtXpath(String xpath)
    {
        return HttpClientUtil.valueAtXpath(content, xpath);
    }

    public void updateValueAtXpath(String xpath, String newValue)
    {
        // Replaces the buffered body in place, so later valueAtXpath or asString calls see the
        // edit.
        content = HttpClientUtil.updateValueAtXpath(content, xpath, newValue);
    }

    public String valueAtJpath(String jpath)
    {
        return HttpClientUtil.valueAtJpath(content, jpath);
    }

    public void updateValueAtJpath(String jpath, String newValue)
    {
        content = HttpClientUtil.updateValueAtJpath(content, jpath, newValue);
    }

    private String getContent(HttpResponse response)
    {
        // responses without a body (e.g. 204) carry no entity
        if (response != null && response.getEntity() != null)
        {
            // Lines are read with the platform default charset and appended without their line
            // breaks, so 'a\nb' becomes 'ab'.
            try (BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent())))
            {
                StringBuffer result = new StringBuffer();
                String line = "";
                while ((line = rd.readLine()) != null)
                {
                    result.append(line);
                }

                return result.toString();
            }
            catch (IOException e)
            {
                // A read failure is only logged, and the content becomes null.
                Alarm.warn("[Response.getContent()] " + e.getMessage());
            }
        }

        return null;
    }

    public void assertStatus(int status)
    {
        // Throws the project's AssertionError; for example, expecting 200 when the status was 404
        // gives 'Expected status <200> But it was <404>'.
        if (this.getStatusCode() != status)
            throw new com.normeria.testautomation.runtime.testng.exception.AssertionError("Expected status <" + status + "> But it was <" + this.getStatusCode() + ">");
    }

    public String asString()
    {
        return content;
    }

    public int getStatusCode()
    {
        return statusCode;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("{status : ").append(statusCode).append(System.getProperty("line.separator"));
        sb.append("headers : ").append(headerParameters).append(System.getProperty("line.separator"));
        sb.append("content : ").append(asString()).append("}");

        return sb.toString();
    }
}
