/*
 * Value holder for a request body and its content type. Both are set once in the constructor and
 * only read afterwards.
 */
package com.normeria.testautomation.runtime.httprecorder;

/**
 * A request body with its content type.
 */
public class HttpBody
{
    private String data;
    private String contentType;

    public HttpBody(String data, String contentType)
    {
        this.data = data;
        this.contentType = contentType;
    }

    public String getData()
    {
        return data;
    }

    public String getContentType()
    {
        return contentType;
    }
}
