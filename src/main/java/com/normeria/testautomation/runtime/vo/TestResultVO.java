/*
 * Records the outcome of running one test script: which plan and script ran, where and on what
 * build, timing, status, logs, attachments, page traces, failure details, comments and request
 * metadata. It is a mutable bean whose accessors read or replace fields directly, with no
 * validation. Several fields are exposed through two accessor pairs that differ only in
 * capitalisation, such as getExecutiontime and getExecutionTime, and both pairs read and write the
 * same field, so either spelling sees the other's writes. The class carries an HTML escape marker
 * through @EscapeModel.
 */
package com.normeria.testautomation.runtime.vo;

import com.normeria.krypton.api.DataTransferObject;
import com.normeria.testautomation.runtime.core.TestStatus;
import com.normeria.testautomation.runtime.core.TestType;
import com.normeria.testautomation.runtime.core.security.xss.EscapeModel;
import com.normeria.testautomation.runtime.core.security.xss.EscapeTypeForXSS;

import java.util.Date;
import java.util.List;
import java.util.Map;

@EscapeModel(type = EscapeTypeForXSS.HTML)
public class TestResultVO implements DataTransferObject {

    /**
     * Java serialization compares this value on read, so changing it breaks compatibility with
     * stored instances.
     */
    private static final long serialVersionUID = -7920439005381366363L;
    /**
     * resultid is a plain string set by whoever builds the result, and nothing here generates it.
     */
    private String resultid;
    /**
     * testExecutionPlan, testExecutionPlanFullName, testExecutionPlanUid and testExecutionPlanXml
     * are four independent strings about the plan, and this class does not link them to a
     * TestPlanVO.
     */
    private String testExecutionPlan;
    private String testExecutionPlanFullName;
    private String testExecutionPlanUid;
    private String testExecutionPlanXml;
    /**
     * testscript and testScriptUUID are independent, so setting the script name neither derives
     * nor clears the id.
     */
    private String testscript;
    private String testScriptUUID;
    private String instance;
    private String requestLog;
    /**
     * timestamp and createTimestamp are separate Date fields, and createdTime and utcTime are
     * separate strings; nothing here derives one from another.
     */
    private Date timestamp;
    /**
     * This is a boxed Long, so the execution time is null until set, and unboxing it into a long
     * would then throw NullPointerException.
     */
    private Long executiontime;
    /**
     * buildno backs both getBuildno/setBuildno and getBuildNo/setBuildNo, while buildInfo is a
     * separate field.
     */
    private String buildno;
    private String buildInfo;
    /**
     * capabilities is held as one string, not as a map.
     */
    private String capabilities;
    /**
     * baseurl backs both getBaseurl/setBaseurl and getBaseUrl/setBaseUrl.
     */
    private String baseurl;
    private String sut;
    /**
     * testType and testtype are two distinct fields, not aliases: getTestType/setTestType use the
     * first and getTesttype/setTesttype the second, so a value written through one pair is
     * invisible through the other.
     */
    private TestType testType;
    private TestType testtype;
    /**
     * teststatus is shared by getTeststatus/setTeststatus and getTestStatus/setTestStatus.
     */
    private TestStatus teststatus;
    private String environment;
    /**
     * executionlog backs both getExecutionlog and getExecutionLog, with matching setters.
     */
    private String executionlog;
    /**
     * The lists here (attachements, pagetraces, envNames, comments) start null and are stored and
     * returned by reference, so readers must handle null and any edit to a returned list reaches
     * this object.
     */
    private List<FileAttachmentVO> attachements;
    private String runtimeVersion;
    private String automator;
    private String node;
    private List<PageTraceVO> pagetraces;
    /**
     * fteid and taskid are stored as given, with no format check.
     */
    private String fteid;
    private String taskid;
    /**
     * reason, reasonUrl, resolutionHint, failedLine and actualResults are separate free-text
     * fields, and none is filled automatically when teststatus is set.
     */
    private String reason;
    private String reasonUrl;
    private List<String> envNames;
    private String issues;
    private String tcComment;
    private String tcId;
    private String browser;
    private String actualResults;
    private String createdTime;
    private String testManagerId;
    private String failedLine;
    private String baseLineBranch;
    private String scriptBranch;
    /**
     * product, productTag and productShortCode are three independent strings, and setting one
     * never fills the others.
     */
    private String product;
    private String productTag;
    private String productShortCode;
    private Date createTimestamp;
    private String utcTime;
    private String jobException;
    private String organization;
    private String executorPrettyName;


    /**
     * This defaults to false, so a result reads as not failed until setJobFailed(true) is called;
     * jobException holds text separately and does not set this flag.
     */
    private boolean jobFailed;
    /**
     * Values are typed Object, so readers must cast entries themselves, and the map is kept by
     * reference.
     */
    private Map<String, Object> cacheContext;
    /**
     * The request metadata object is held by reference; this class never creates one, so it stays
     * null until set.
     */
    private ExecutionRequestMetaDataVO executionRequestMetaDataVO;
    private String resolutionHint;
    /**
     * branch, scriptBranch and baseLineBranch are three separate fields.
     */
    private String branch;
    private List<CommentVO> comments;

    public List<CommentVO> getComments() {
        return comments;
    }

    public void setComments(List<CommentVO> comments) {
        this.comments = comments;
    }

    public ExecutionRequestMetaDataVO getExecutionRequestMetaDataVO() {
        return executionRequestMetaDataVO;
    }

    public void setExecutionRequestMetaDataVO(ExecutionRequestMetaDataVO executionRequestMetaDataVO) {
        this.executionRequestMetaDataVO = executionRequestMetaDataVO;
    }

    public Map<String, Object> getCacheContext() {
        return cacheContext;
    }

    public void setCacheContext(Map<String, Object> cacheContext) {
        this.cacheContext = cacheContext;
    }

    public String getJobException() {
        return jobException;
    }

    public void setJobException(String jobException) {
        this.jobException = jobException;
    }

    public String getResolutionHint() {
        return resolutionHint;
    }

    public void setResolutionHint(String resolutionHint) {
        this.resolutionHint = resolutionHint;
    }

    public String getUtcTime() {
        return utcTime;
    }

    public void setUtcTime(String utcTime) {
        this.utcTime = utcTime;
    }

    public Date getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(Date createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public String getScriptBranch() {
        return scriptBranch;
    }

    public void setScriptBranch(String scriptBranch) {
        this.scriptBranch = scriptBranch;
    }

    public String getBaseLineBranch() {
        return baseLineBranch;
    }

    public void setBaseLineBranch(String baseLineBranch) {
        this.baseLineBranch = baseLineBranch;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getFailedLine() {
        return failedLine;
    }

    public void setFailedLine(String failedLine) {
        this.failedLine = failedLine;
    }

    public Long getExecutiontime() {
        return executiontime;
    }

    public void setExecutiontime(Long executiontime) {
        this.executiontime = executiontime;
    }

    public String getBuildno() {
        return buildno;
    }

    public void setBuildno(String buildno) {
        this.buildno = buildno;
    }

    public String getBaseurl() {
        return baseurl;
    }

    public void setBaseurl(String baseurl) {
        this.baseurl = baseurl;
    }

    public TestStatus getTeststatus() {
        return teststatus;
    }

    public void setTeststatus(TestStatus teststatus) {
        this.teststatus = teststatus;
    }

    public String getExecutionlog() {
        return executionlog;
    }

    public void setExecutionlog(String executionlog) {
        this.executionlog = executionlog;
    }

    public String getTestManagerId() {
        return testManagerId;
    }

    public void setTestManagerId(String testManagerId) {
        this.testManagerId = testManagerId;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getActualResults() {
        return actualResults;
    }

    public void setActualResults(String actualResults) {
        this.actualResults = actualResults;
    }

    public String getBrowser() {
        return browser;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }

    public String getTcId() {
        return tcId;
    }

    public void setTcId(String tcId) {
        this.tcId = tcId;
    }

    public String getTcComment() {
        return tcComment;
    }

    public void setTcComment(String tcComment) {
        this.tcComment = tcComment;
    }

    public String getIssues() {
        return issues;
    }

    public void setIssues(String issues) {
        this.issues = issues;
    }

    public List<String> getEnvNames() {
        return envNames;
    }

    public void setEnvNames(List<String> envNames) {
        this.envNames = envNames;
    }

    public String getResultid() {
        return resultid;
    }

    public void setResultid(String resultid) {
        this.resultid = resultid;
    }

    public String getTestExecutionPlan() {
        return testExecutionPlan;
    }

    public void setTestExecutionPlan(String testExecutionPlan) {
        this.testExecutionPlan = testExecutionPlan;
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


    public String getTestscript() {
        return testscript;
    }

    public void setTestscript(String testscript) {
        this.testscript = testscript;
    }

    public String getTestScriptUUID() {
        return testScriptUUID;
    }

    public void setTestScriptUUID(String testScriptUUID) {
        this.testScriptUUID = testScriptUUID;
    }

    public String getInstance() {
        return instance;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }

    public String getRequestLog() {
        return requestLog;
    }

    public void setRequestLog(String requestLog) {
        this.requestLog = requestLog;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public Long getExecutionTime() {
        return executiontime;
    }

    /**
     * This writes the same executiontime field as setExecutiontime, so the last call wins:
     * setExecutiontime(5L) followed by setExecutionTime(8L) leaves getExecutiontime returning 8.
     */
    public void setExecutionTime(Long executiontime) {
        this.executiontime = executiontime;
    }

    public String getExecutorPrettyName() {
        return executorPrettyName;
    }

    public void setExecutorPrettyName(String executorPrettyName) {
        this.executorPrettyName = executorPrettyName;
    }

    public String getBuildNo() {
        return buildno;
    }

    public void setBuildNo(String buildno) {
        this.buildno = buildno;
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

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public String getBaseUrl() {
        return baseurl;
    }

    public void setBaseUrl(String baseurl) {
        this.baseurl = baseurl;
    }

    public String getSut() {
        return sut;
    }

    public void setSut(String sut) {
        this.sut = sut;
    }

    public TestStatus getTestStatus() {
        return teststatus;
    }

    public void setTestStatus(TestStatus teststatus) {
        this.teststatus = teststatus;
    }

    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getExecutionLog() {
        return executionlog;
    }

    public void setExecutionLog(String executionlog) {
        this.executionlog = executionlog;
    }

    public List<FileAttachmentVO> getAttachements() {
        return attachements;
    }

    public void setAttachements(List<FileAttachmentVO> attachements) {
        this.attachements = attachements;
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
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public List<PageTraceVO> getPagetraces() {
        return pagetraces;
    }

    public void setPagetraces(List<PageTraceVO> pagetraces) {
        this.pagetraces = pagetraces;
    }

    public String getFteid() {
        return fteid;
    }

    public void setFteid(String fteid) {
        this.fteid = fteid;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReasonUrl() {
        return reasonUrl;
    }

    public void setReasonUrl(String reasonUrl) {
        this.reasonUrl = reasonUrl;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getProductTag() {
        return productTag;
    }

    public void setProductTag(String productTag) {
        this.productTag = productTag;
    }

	public String getProductShortCode() {
		return productShortCode;
	}

	public void setProductShortCode(String productShortCode) {
		this.productShortCode = productShortCode;
	}

    public boolean isJobFailed() {
        return jobFailed;
    }

    public void setJobFailed(boolean jobFailed) {
        this.jobFailed = jobFailed;
    }

	/**
	 * @return the testType
	 */
	public TestType getTestType() {
		// This reads testType only, so a value stored through setTesttype does not appear here.
		return testType;
	}

	/**
	 * @param testType the testType to set
	 */
	public void setTestType(TestType testType) {
		this.testType = testType;
	}

	/**
	 * @return the testtype
	 */
	public TestType getTesttype() {
		// This reads the lowercase testtype field, which setTestType never changes.
		return testtype;
	}

	/**
	 * @param testtype the testtype to set
	 */
	public void setTesttype(TestType testtype) {
		// This writes only testtype, and testType keeps its previous value.
		this.testtype = testtype;
	}

}
