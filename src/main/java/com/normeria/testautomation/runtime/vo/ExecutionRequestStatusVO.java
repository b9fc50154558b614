/*
 * Status snapshot for an execution request: uuid, status, results link, who ran it and when it
 * started, plus the inherited reasonCode and codeMsg.
 */
package com.normeria.testautomation.runtime.vo;

import java.util.Date;

public class ExecutionRequestStatusVO extends ErrorMsgVO {

	private static final long serialVersionUID = 1L;

	private String uuid;

	private String status;
	
	private String resultsLink;
	
	private String executedBy;
	
	private Date initiatedDate;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getResultsLink() {
		return resultsLink;
	}

	public void setResultsLink(String resultsLink) {
		this.resultsLink = resultsLink;
	}

	public String getExecutedBy() {
		return executedBy;
	}

	public void setExecutedBy(String executedBy) {
		this.executedBy = executedBy;
	}

	public Date getInitiatedDate() {
		return initiatedDate;
	}

	/**
	 * Stores the caller's Date object itself, so later changes to that object show through
	 * getInitiatedDate.
	 */
	public void setInitiatedDate(Date initiatedDate) {
		this.initiatedDate = initiatedDate;
	}
}
