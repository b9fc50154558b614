/*
 * Read-only view of seven nullable Long navigation timings; PageTrace implements it and can copy
 * from it.
 */
package com.normeria.testautomation.runtime.bo;

public interface NavigationTimingSupport {
	public Long getDnsTime();
	public Long getConnectionTime();
	public Long getRequestTime();
	public Long getResponseTime();
	public Long getFetchTime();
	public Long getUserTime();
	public Long getRenderingTime();
}
