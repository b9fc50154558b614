/*
 * Carries one test result between layers as flat string, number and list fields, each read and
 * written through a plain getter and setter pair with no checks, defaults or conversions.
 * Identifiers, environment, outcome, timing, logs, attachments, comments, bugs and request
 * metadata sit side by side, and nothing here ties one field to another. Callers must therefore
 * keep related values consistent, such as the attachment count and the attachment list. Setters
 * for list and object fields keep the reference passed in, so later changes the caller makes to
 * that list show through this object.
 */
package com.normeria.testautomation.runtime.vo;

import com.normeria.krypton.api.DataTransferObject;
import com.normeria.testautomation.runtime.bo.FileAttachment;
import com.normeria.testautomation.runtime.core.security.xss.EscapeModel;
import com.normeria.testautomation.runtime.core.security.xss.EscapeTypeForXSS;

import java.util.List;

/**
 * The escape type is declared once on the class, so whatever reads EscapeModel sees HTML as the
 * type for the whole object rather than per field.
 */
@EscapeModel(type = EscapeTypeForXSS.HTML)
public class TestResultsVO  implements DataTransferObject {

	/**
	 * Java serialization compares this value with the one recorded in a stream, so changing it
	 * makes instances written earlier fail to deserialize.
	 */
	private static final long serialVersionUID = -844672567049845985L;

	private String resultid;

	private String testExecutionPlanUid;

	private String taskid;

	private String fteId;

	private String testPlan;

	private String testExecutionPlanFullName;

	private String testScript;

	/* test type like testng/benchmark */
	private String type;

	/* Execution env which the test is run */
	private String env;

	/* Pass/Fail Status */
	private String status;

	/* Base url on which test is run */
	private String baseurl;

	/* Build number of the current build */
	private String buildNo;

	/* Test Run + Build number */
	private String buildInfo;

	/* Runtime version of test execution */
	private String runtimeVersion;

	/* Linked Issue against test result */
	private String issue;

	/* Test Execution time */
	private Long executionTime;

	/* failure reason if test fails this field can be used to store the information */
	private String reason;

	/* failure reason URL (if available) */
	private String reasonUrl;

	/* resolution message set by user */
	private String resolution;

	/* Timestamp of the test result */
	private String time;

	private String dateStatus;

	/* capabilities on which the test was executed */
	private String capabilities;

	/* Test execution plan serializable xml */
	private String testExecutionPlanXml;

	/* Request log information */
	private String requestLog;

	/* The Execution log of the test result */
	private String executionlog;

	/**
	 * A plain count kept apart from the attachements list; no method here derives it from the list
	 * or updates it when the list is set, and it starts at 0.
	 */
	private int fileAttachments;

	/**
	 * The field, getter and setter all use the spelling attachements, so the bean property name is
	 * attachements as well.
	 */
	private List<FileAttachment> attachements;

	/**
	 * Held by reference like attachements, and null until set rather than an empty list.
	 */
	private List<CommentVO> comments;

	/* Holds the bug summary */
	private List<BugVo> bugs;

	private String automator;

	private String node;

	private String createdTime;

	private String testManagerId;

	/**
	 * Primitive, so a result that was never marked reads as false rather than null.
	 */
	private boolean abandon;

	private String productTag;

	/**
	 * Stored independently of time and createdTime; nothing in this class converts between them.
	 */
	private String utcTime;

	private String resolutionHint;

	private String browser;

	/**
	 * Nested metadata object held by reference; it stays null until setExecutionRequestMetaData is
	 * called.
	 */
	private ExecutionRequestMetaDataVO executionRequestMetaData;

	public String getBrowser() {
		return browser;
	}

	public void setBrowser(String browser) {
		this.browser = browser;
	}

	public String getUtcTime() {
		return utcTime;
	}

	public String getResolutionHint() {
		return resolutionHint;
	}

	public void setResolutionHint(String resolutionHint) {
		this.resolutionHint = resolutionHint;
	}

	public void setUtcTime(String utcTime) {
		this.utcTime = utcTime;
	}

	public List<FileAttachment> getAttachements() {
		return attachements;
	}

	/**
	 * Stores the caller's list itself, not a copy, and accepts null.
	 */
	public void setAttachements(List<FileAttachment> attachements) {
		this.attachements = attachements;
	}

	public boolean isAbandon() {
		return abandon;
	}

	public void setAbandon(boolean abandon) {
		this.abandon = abandon;
	}

	public String getReasonUrl() {
		return reasonUrl;
	}

	public void setReasonUrl(String reasonUrl) {
		this.reasonUrl = reasonUrl;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getDateStatus() {
		return dateStatus;
	}

	public void setDateStatus(String dateStatus) {
		this.dateStatus = dateStatus;
	}

	public int getFileAttachments() {
		return fileAttachments;
	}

	public void setFileAttachments(int fileAttachments) {
		this.fileAttachments = fileAttachments;
	}
	public String getResultid() {
		return resultid;
	}

	public void setResultid(String resultid) {
		this.resultid = resultid;
	}

	public String getTestExecutionPlanFullName() {
		return testExecutionPlanFullName;
	}

	public void setTestExecutionPlanFullName(String testExecutionPlanFullName) {
		this.testExecutionPlanFullName = testExecutionPlanFullName;
	}

	public String getTestExecutionPlanUid() {
		return testExecutionPlanUid;
	}

	public void setTestExecutionPlanUid(String testExecutionPlanUid) {
		this.testExecutionPlanUid = testExecutionPlanUid;
	}

	public String getTestExecutionPlanXml() {
		return testExecutionPlanXml;
	}

	public void setTestExecutionPlanXml(String testExecutionPlanXml) {
		this.testExecutionPlanXml = testExecutionPlanXml;
	}

	public String getRequestLog() {
		return requestLog;
	}

	public void setRequestLog(String requestLog) {
		this.requestLog = requestLog;
	}

	/**
	 * Getter and setter spell the name executiontime while the field is executionTime, so the bean
	 * property is executiontime; the value is a Long that stays null until set.
	 */
	public Long getExecutiontime() {
		return executionTime;
	}
	public List<BugVo> getBugs() {
		return bugs;
	}

	public void setBugs(List<BugVo> bugs) {
		this.bugs = bugs;
	}

	public void setExecutiontime(Long executiontime) {
		this.executionTime = executiontime;
	}

	public String getBuildInfo() {
		return buildInfo;
	}

	public void setBuildInfo(String buildInfo) {
		this.buildInfo = buildInfo;
	}

	public String getCapabilities() {
		return capabilities;
	}

	public String getProductTag() {
		return productTag;
	}

	public void setProductTag(String productTag) {
		this.productTag = productTag;
	}

	public void setCapabilities(String capabilities) {
		this.capabilities = capabilities;
	}

	public String getBaseurl() {
		return baseurl;
	}

	public void setBaseurl(String baseurl) {
		this.baseurl = baseurl;
	}

	/**
	 * Marked deprecated in both directions, but it still reads and writes the field normally.
	 */
	@Deprecated
	public String getExecutionlog() {
		return executionlog;
	}

	@Deprecated
	public void setExecutionlog(String executionlog) {
		this.executionlog = executionlog;
	}

	public void setComments(List<CommentVO> comments) {
		this.comments = comments;
	}

	public List<CommentVO> getComments() {
		return comments;
	}

	public String getRuntimeVersion() {
		return runtimeVersion;
	}

	public void setRuntimeVersion(String runtimeVersion) {
		this.runtimeVersion = runtimeVersion;
	}

	public String getAutomator() {
		return automator;
	}

	public void setAutomator(String automator) {
		this.automator = automator;
	}

	public String getNode() {
		return this.node;
	}

	public void setNode(String node) {
		this.node = node;
	}

	public String getTaskid() {
		return taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

	/**
	 * Static, so it is not a bean property of instances; it only exposes the fixed serialization
	 * version constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getTestPlan() {
		return testPlan;
	}
	public String getTestScript() {
		return testScript;
	}
	/**
	 * Status is free text; nothing here limits it to pass or fail values.
	 */
	public String getStatus() {
		return status;
	}
	public String getType() {
		return type;
	}
	public String getEnv() {
		return env;
	}
	public String getBuildNo() {
		return buildNo;
	}
	public String getTime() {
		return time;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public String getFteId() {
		return fteId;
	}
	public void setTestPlan(String testPlan) {
		this.testPlan = testPlan;
	}
	public void setTestScript(String testScript) {
		this.testScript = testScript;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setEnv(String env) {
		this.env = env;
	}
	public void setBuildNo(String buildNo) {
		this.buildNo = buildNo;
	}
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * The parameter is named time, but this writes createdTime and leaves the time field
	 * untouched.
	 */
	public void setCreatedTime(String time) {
		this.createdTime=time;
	}
	public void setFteId(String fteId) {
		this.fteId = fteId;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getTestManagerId() {
		return testManagerId;
	}

	public void setTestManagerId(String testManagerId) {
		this.testManagerId = testManagerId;
	}

	public void setIssue(String issue) {
		this.issue = issue;
	}

	public String getIssue() {
		return issue;
	}

	public ExecutionRequestMetaDataVO getExecutionRequestMetaData() {
		return executionRequestMetaData;
	}

	public void setExecutionRequestMetaData(ExecutionRequestMetaDataVO executionRequestMetaData) {
		this.executionRequestMetaData = executionRequestMetaData;
	}
}
