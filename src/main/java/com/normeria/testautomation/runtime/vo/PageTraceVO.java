/*
 * Records one navigated page as its address, split into uri and query, plus a timestamp and a set
 * of phase timings, all as boxed mutable properties that are set and read one by one.
 */
package com.normeria.testautomation.runtime.vo;

import com.normeria.krypton.api.DataTransferObject;

import java.util.Date;

/**
 * Value object for one page navigation of a test result, with its Navigation Timing values.
 */
public class PageTraceVO implements DataTransferObject {

	private static final long serialVersionUID = -8133413972073336107L;

	private Long traceid;
	private String uri;
	private String query;
	private Date timestamp;
	/**
	 * Each timing is a Long object, so a phase that was never set stays null instead of reading as
	 * 0; unboxing such a value into a long throws NullPointerException.
	 */
	private Long userTime;
	private Long dnsTime;
	private Long connectionTime;
	private Long requestTime;
	private Long responseTime;
	private Long fetchTime;
	private Long renderingTime;

	public Long getTraceid() {
		return traceid;
	}

	public void setTraceid(Long traceid) {
		this.traceid = traceid;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	/**
	 * Hands out the stored mutable Date, so a caller that changes it changes this trace.
	 */
	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public Long getUserTime() {
		return userTime;
	}

	public void setUserTime(Long userTime) {
		this.userTime = userTime;
	}

	public Long getDnsTime() {
		return dnsTime;
	}

	public void setDnsTime(Long dnsTime) {
		this.dnsTime = dnsTime;
	}

	public Long getConnectionTime() {
		return connectionTime;
	}

	public void setConnectionTime(Long connectionTime) {
		this.connectionTime = connectionTime;
	}

	public Long getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(Long requestTime) {
		this.requestTime = requestTime;
	}

	public Long getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(Long responseTime) {
		this.responseTime = responseTime;
	}

	public Long getFetchTime() {
		return fetchTime;
	}

	public void setFetchTime(Long fetchTime) {
		this.fetchTime = fetchTime;
	}

	public Long getRenderingTime() {
		return renderingTime;
	}

	public void setRenderingTime(Long renderingTime) {
		this.renderingTime = renderingTime;
	}
}
