/*
 * Holds one recorded HTTP call behind getters only, with no setters or constructor arguments, and
 * nests a RequestBody for the payload; toString reduces a call to its method and URL.
 */
package com.normeria.testautomation.runtime.servicebot;

import java.util.Map;

/**
 * One HTTP call as captured by the service recorder extension (the entries of the REQUESTS
 * array in session storage).
 */
public class ServiceBotCallVO {
    private int requestId;
    private String url;
    private String method;
    private String timeStamp;
    private Map<String, String> requestHeader;
    private RequestBody requestBody;

    public int getRequestId() {
        return requestId;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public Map<String, String> getRequestHeader() {
        return requestHeader;
    }

    public RequestBody getRequestBody() {
        return requestBody;
    }

    @Override
    public String toString() {
        // Null fields print as "null"; for method "GET" and url "/orders" the result is "GET
        // /orders".
        return method + " " + url;
    }

    /**
     * The request body: raw text, or the fields of a form post.
     */
    public static class RequestBody {
        private String raw;
        /**
         * Each form field name maps to an array, so one name can carry several values.
         */
        private Map<String, String[]> formData;

        public String getRaw() {
            return raw;
        }

        public Map<String, String[]> getFormData() {
            return formData;
        }
    }
}
