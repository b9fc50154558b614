/*
 * Records one page visit for a test result in the PAGETRACE table: the URI, query string,
 * timestamp and seven navigation timing values. The copying constructor fills only the timings
 * from any NavigationTimingSupport source. It leaves the URI, query, timestamp, test result and id
 * null, for the caller or the database to set.
 */
package com.normeria.testautomation.runtime.bo;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;

@Entity
@Table(name = "PAGETRACE")
public class PageTrace extends BusinessObjectImpl implements NavigationTimingSupport {
	private static final long serialVersionUID = -601183470221049079L;

	@Id
	@GeneratedValue
	private Long traceid;

	/**
	 * Many traces can share one test result through the testResult_resultId column; unlike
	 * FileAttachment, this link has no JSON ignore.
	 */
	@ManyToOne
	@JoinColumn(name = "testResult_resultId")
	private TestResult testresult;

	private String uri;
	private String query;
	private Date timestamp;

	// Navigation Timing API
	private Long userTime;
	private Long dnsTime;
	private Long connectionTime;
	private Long requestTime;
	private Long responseTime;
	private Long fetchTime;
	private Long renderingTime;

	/** Constructor */
	public PageTrace() {
	}

	/**
	 * Copies the seven timings one to one; times must not be null, and any null timing stays null.
	 */
	public PageTrace(NavigationTimingSupport times) {
		userTime = times.getUserTime();
		dnsTime = times.getDnsTime();
		connectionTime = times.getConnectionTime();
		requestTime = times.getRequestTime();
		responseTime = times.getResponseTime();
		fetchTime = times.getFetchTime();
		renderingTime = times.getRenderingTime();
	}

	@Override
	public Long getUserTime() {
		return userTime;
	}

	public void setUserTime(Long userTime) {
		this.userTime = userTime;
	}

	@Override
	public Long getDnsTime() {
		return dnsTime;
	}

	public void setDnsTime(Long dnsTime) {
		this.dnsTime = dnsTime;
	}

	@Override
	public Long getConnectionTime() {
		return connectionTime;
	}

	public void setConnectionTime(Long connectionTime) {
		this.connectionTime = connectionTime;
	}

	@Override
	public Long getRequestTime() {
		return requestTime;
	}

	public void setRequestTime(Long requestTime) {
		this.requestTime = requestTime;
	}

	@Override
	public Long getFetchTime() {
		return fetchTime;
	}

	public void setFetchTime(Long fetchTime) {
		this.fetchTime = fetchTime;
	}

	public Long getTraceid() {
		return traceid;
	}

	public void setTraceid(Long traceid) {
		this.traceid = traceid;
	}

	public TestResult getTestresult() {
		return testresult;
	}

	public void setTestresult(TestResult testresult) {
		this.testresult = testresult;
	}

	public String getUri() {
		return uri;
	}

	/**
	 * Keeps at most the first 255 characters, so a 300-character URI is stored as its first 255;
	 * null stays null. The query setter has no such cap.
	 */
	public void setUri(String uri) {
		this.uri = StringUtils.left(uri, 255);
	}

	public String getQuery() {
		return query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public Long getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(Long responseTime) {
		this.responseTime = responseTime;
	}

	@Override
	public Long getRenderingTime() {
		return renderingTime;
	}

	public void setRenderingTime(Long renderingTime) {
		this.renderingTime = renderingTime;
	}

	/**
	 * Returns the string null until traceid is generated on save.
	 */
	@Override
	public String getUid() {
		return String.valueOf(this.getTraceid());
	}
}
