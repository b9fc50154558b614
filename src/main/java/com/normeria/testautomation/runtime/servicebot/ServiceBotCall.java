/*
 * Holds one recorded HTTP call split into base URL, relative URL, method, timestamp, body,
 * headers, form parameters and query parameters. It also derives an operation id from the method
 * and the relative URL. The three parameter lists are created once and filled in place through
 * their getters. The remaining fields go through setters.
 */
package com.normeria.testautomation.runtime.servicebot;

import com.normeria.testautomation.runtime.servicebot.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A recorded HTTP call, split into the parts the generated script needs.
 */
public class ServiceBotCall {
    private String baseURL;
    private String relativeURL;
    private String method;
    private String timeStamp;
    /**
     * An Integer, so null can mark the first call of an operation.
     */
    private Integer operationFrequency;
    private ServiceBotParameter body;
    /**
     * Final and created empty; there are no setters, so callers add to the lists returned by the
     * getters.
     */
    private final List<ServiceBotParameter> headers = new ArrayList<>();
    private final List<ServiceBotParameter> formParameters = new ArrayList<>();
    private final List<ServiceBotParameter> queryParameters = new ArrayList<>();

    public String getBaseURL() {
        return baseURL;
    }

    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
    }

    public String getRelativeURL() {
        return relativeURL;
    }

    public void setRelativeURL(String relativeURL) {
        this.relativeURL = relativeURL;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Derived from the method and the relative URL: GET /api/orders gives "getApiOrders".
     */
    public String getOperationId() {
        // A null method falls back to "call".
        String operation = method == null ? "call" : method.toLowerCase();
        // A null relativeURL leaves only the method before makeVariableName is applied.
        return HttpUtil.makeVariableName(operation + (relativeURL == null ? "" : "/" + relativeURL));
    }

    /**
     * null for the first call of an operation, then 1, 2, ...
     */
    public Integer getOperationFrequency() {
        return operationFrequency;
    }

    public void setOperationFrequency(Integer operationFrequency) {
        this.operationFrequency = operationFrequency;
    }

    public ServiceBotParameter getBody() {
        return body;
    }

    public void setBody(ServiceBotParameter body) {
        this.body = body;
    }

    public List<ServiceBotParameter> getHeaders() {
        return headers;
    }

    public List<ServiceBotParameter> getFormParameters() {
        return formParameters;
    }

    public List<ServiceBotParameter> getQueryParameters() {
        return queryParameters;
    }

    @Override
    public String toString() {
        // Puts relativeURL right after baseURL with no separator, so any slash must come from one
        // of them. A null method or baseURL prints as "null".
        return method + " " + baseURL + (relativeURL == null ? "" : relativeURL);
    }
}
