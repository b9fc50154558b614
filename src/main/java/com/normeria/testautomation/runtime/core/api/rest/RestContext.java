/*
 * Mutable holder of one base URL, null until set; callers read it at request time.
 */
package com.normeria.testautomation.runtime.core.api.rest;

/**
 * Where REST calls go: the base URL that KryptonRest and ApiClient put in front of relative
 * resource paths.
 */
public class RestContext {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
