/*
 * Transfer object that names a job by id, together with a repository URL and a suite name. All
 * three start as null and are filled through setters.
 */
package com.normeria.krypton.suiterunner.model;

import com.normeria.krypton.api.DataTransferObject;

public class JobDetails implements DataTransferObject {

	private static final long serialVersionUID = 1L;

	private String jobId;
	private String nexusUrl;
	private String suiteName;

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getNexusUrl() {
		return nexusUrl;
	}

	public void setNexusUrl(String nexusUrl) {
		this.nexusUrl = nexusUrl;
	}

	public String getSuiteName() {
		return suiteName;
	}

	public void setSuiteName(String suiteName) {
		this.suiteName = suiteName;
	}

}
