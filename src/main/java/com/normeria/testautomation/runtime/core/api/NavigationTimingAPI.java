/*
 * Measures page-load phases in the browser through Selenium's JavascriptExecutor: createFetched
 * runs one script per phase, each subtracting two window.performance.timing fields, and stores the
 * millisecond differences in a new instance that callers read through the NavigationTimingSupport
 * getters. fetch converts whatever number type the driver returns into a Long.
 */
package com.normeria.testautomation.runtime.core.api;

import com.google.common.math.DoubleMath;
import com.normeria.testautomation.runtime.bo.NavigationTimingSupport;

import java.math.RoundingMode;

import org.apache.commons.lang3.math.NumberUtils;
import org.openqa.selenium.JavascriptExecutor;

public class NavigationTimingAPI implements NavigationTimingSupport {

    @SuppressWarnings("JSUnresolvedVariable")
    public static final String SCRIPT_TO_EXECUTE = "var performance = window.performance || window.mozPerformance || window.msPerformance || window.webkitPerformance || {}; var timings = performance.timing || {}; return timings;";

    private Long userTime;
    private Long dnsTime;
    private Long connectionTime;
    private Long requestTime;
    private Long responseTime;
    private Long fetchTime;
    private Long renderingTime;

    public static NavigationTimingSupport createFetched(JavascriptExecutor js) {
        NavigationTimingAPI nav = new NavigationTimingAPI();

        // Each phase is a separate script call, so the seven values are read one after another
        // from the same timing object; userTime spans navigation start to load end.
        nav.userTime = fetch(js, "return (window.performance.timing.loadEventEnd - window.performance.timing.navigationStart);");
        nav.dnsTime = fetch(js, "return (window.performance.timing.domainLookupEnd - window.performance.timing.domainLookupStart);");
        nav.connectionTime = fetch(js, "return (window.performance.timing.connectEnd - window.performance.timing.connectStart);");
        nav.requestTime = fetch(js, "return (window.performance.timing.responseStart  - window.performance.timing.requestStart);");
        nav.responseTime = fetch(js, "return (window.performance.timing.responseEnd  - window.performance.timing.responseStart);");
        nav.fetchTime = fetch(js, "return (window.performance.timing.responseEnd - window.performance.timing.fetchStart);");
        nav.renderingTime = fetch(js, "return (window.performance.timing.loadEventEnd - window.performance.timing.responseEnd);");

        return nav;
    }

    /**
     * Example: a Long 250 is returned as is and a Double 12.5 is rounded half-up to 13. Any other
     * result, including null, goes through its string form to NumberUtils.toLong, which yields 0
     * when it cannot parse the text, so "null" gives 0.
     */
    private static Long fetch(JavascriptExecutor js, String script) {
        Object obj = js.executeScript(script);
        if (obj instanceof Long) {
            return (Long) obj;
        }
        if (obj instanceof Double) {
            return DoubleMath.roundToLong((Double) obj, RoundingMode.HALF_UP);
        }

        return NumberUtils.toLong(String.valueOf(obj));
    }

    @Override
    public Long getUserTime() {
        return userTime;
    }

    @Override
    public Long getDnsTime() {
        return dnsTime;
    }

    @Override
    public Long getConnectionTime() {
        return connectionTime;
    }

    @Override
    public Long getRequestTime() {
        return requestTime;
    }

    @Override
    public Long getFetchTime() {
        return fetchTime;
    }

    @Override
    public Long getResponseTime() {
        return responseTime;
    }

    @Override
    public Long getRenderingTime() {
        return renderingTime;
    }
}
