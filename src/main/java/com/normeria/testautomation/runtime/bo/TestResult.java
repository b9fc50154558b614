/*
 * JPA entity for the TESTRESULT table that records one test run: plan and script references, large
 * logs, build and environment data, status and triage fields. Its child records (attachments,
 * comments, bugs, page traces, job instance, request metadata) are mapped with mappedBy
 * "testresult", so the child side holds the foreign key, and every operation cascades to them.
 * Because of that, each setter for a child stores the child with its back-reference pointing at
 * this result. getUid exposes the resultid primary key, the nested Helper runs Criteria lookups,
 * and toJSON serializes the entity through Jackson.
 */
package com.normeria.testautomation.runtime.bo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.normeria.testautomation.runtime.core.TestStatus;
import com.normeria.testautomation.runtime.core.TestType;
import com.normeria.testautomation.runtime.core.persistence.BOUtil;
import com.normeria.testautomation.runtime.core.util.JsonWrapper;

import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Version;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.annotations.Type;
import org.hibernate.criterion.Restrictions;

/**
 * The table name is fixed to TESTRESULT, so a rename here must match the database schema or the
 * migrations.
 */
@Entity
@Table(name = "TESTRESULT")
public class TestResult extends BusinessObjectImpl {

    private static final long serialVersionUID = 165303737779146188L;
    /**
     * The primary key is assigned by the caller through setResultid; no generator is declared, so
     * it must be set before the entity is persisted.
     */
    @Id
    @Column(name = "RESULTID", unique = true)
    private String            resultid;
    private String            testExecutionPlan;
    private String            testExecutionPlanFullName;
    private String            testExecutionPlanUid;
    /**
     * The plan XML is mapped as a text LOB with a declared column length of 1048576 characters,
     * and is marked for lazy fetch so plain reads of a result need not pull it.
     */
    @Lob
    @Type(type = "org.hibernate.type.TextType")
    @Basic(fetch = FetchType.LAZY)
    @Column(length = 1048576)
    private String            testExecutionPlanXml;
    private String            testscript;
    private String            instance;
    @Lob
    @Type(type = "org.hibernate.type.TextType")
    @Basic(fetch = FetchType.LAZY)
    private String            requestLog;
    @Temporal(TemporalType.TIMESTAMP)
    @Version
    private Date              timestamp;
    /**
     * The creation time is separate from the version timestamp above, so the provider does not
     * touch it on updates.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date              createTimestamp;
    private Long              executiontime;
    private String            buildno;
    /**
     * Unlike the other text LOBs, build info is fetched eagerly and is loaded with the entity.
     */
    @Lob
    @Type(type = "org.hibernate.type.TextType")
    @Basic(fetch = FetchType.EAGER)
    private String            buildInfo;
    /**
     * The column is declared with 1000 characters; the setter does not trim longer values.
     */
    @Column(length = 1000)
    private String            capabilities;
    private String            baseurl;
    private String            sut;
    /**
     * Both enums are stored by constant name, so renaming a TestType or TestStatus constant leaves
     * existing rows with names that no longer map.
     */
    @Enumerated(EnumType.STRING)
    private TestType          testtype;
    @Enumerated(EnumType.STRING)
    private TestStatus        teststatus;
    private String            environment;
    private String            browser;
    /**
     * The execution log has the largest declared length here, 5242880 characters.
     */
    @Lob
    @Type(type = "org.hibernate.type.TextType")
    @Basic(fetch = FetchType.LAZY)
    @Column(length = 5242880)
    private String            executionlog;
    
    @JsonIgnore
    @OneToMany(mappedBy = "testresult" , cascade = CascadeType.ALL)
    private List<FileAttachment> attachements;
    
    @OneToMany(mappedBy = "testresult" , cascade = CascadeType.ALL)
    @Basic(fetch = FetchType.LAZY)
    private List<Comment>     comments;
    
    @OneToOne(mappedBy = "testresult" , cascade = CascadeType.ALL)
    @Basic(fetch = FetchType.LAZY)
    private TestCaseJobInstance testCaseJobInstance;
    
    @OneToMany(mappedBy = "testresult" , cascade = CascadeType.ALL)
    @Basic(fetch = FetchType.LAZY)
    private List<BugBo>       bugs;
    
    private String            runtimeVersion;
    private String            automator;
    private String            node;
    private String            resolutionHint;
    @OneToMany(mappedBy = "testresult" , cascade = CascadeType.ALL)
    @Basic(fetch = FetchType.LAZY)
    private List<PageTrace>   pagetraces;
    
    @OneToOne(mappedBy = "testresult" , cascade = CascadeType.ALL)
    @Basic(fetch = FetchType.LAZY)
    private ExecutionRequestMetaData executionRequestMetaData;
    
    private String            fteid;
    private String            taskid;
    private String            reason;
    private String            reasonUrl;
    private String            failedLine;
    private String            resolution;
    private String            issues;
    private String            tcComment;
    private String            scriptBranch;
    private String            branch;
    private String            baseLineBranch;
    private String            testManagerId;
    private String            product;
    private String            productTag;
    private String            organization;
    private String            utcTime;
    
    public List<PageTrace> getPagetraces() {
        return pagetraces;
    }
    
    /**
     * Lists.transform returns a live view, not a copy: the function runs on every element read, so
     * setTestresult is applied whenever the list is iterated or indexed, and later changes to the
     * source list show through. A null list causes a NullPointerException, and the view does not
     * support adding elements.
     */
    public void setPagetraces(List<PageTrace> pagetraces) {
        this.pagetraces = Lists.transform(pagetraces, new Function<PageTrace, PageTrace>() {
            @Override
            public PageTrace apply(PageTrace input) {
                // TestResult.this is needed because a bare this would refer to the anonymous
                // Function.
                input.setTestresult(TestResult.this);
                return input;
            }
        });
    }
    
    public String getBrowser() {
        return browser;
    }
    
    public void setBrowser(String browser) {
        this.browser = browser;
    }
    
    public String getNode() {
        return node;
    }
    
    public void setNode(String node) {
        this.node = node;
    }
    
    public String getResolutionHint() {
        return resolutionHint;
    }
    
    public void setResolutionHint(String resolutionHint) {
        this.resolutionHint = resolutionHint;
    }
    
    public String getAutomator() {
        return automator;
    }
    
    public void setAutomator(String automator) {
        this.automator = automator;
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
    
    public ExecutionRequestMetaData getExecutionRequestMetaData() {
        return executionRequestMetaData;
    }
    
    /**
     * The back-reference is set first because the child owns the relation; passing null throws a
     * NullPointerException before the field is changed.
     */
    public void setExecutionRequestMetaData(
            ExecutionRequestMetaData executionRequestMetaData) {
        executionRequestMetaData.setTestresult(this);
        this.executionRequestMetaData = executionRequestMetaData;
    }
    
    public void setTestExecutionPlanXml(String testExecutionPlanXml) {
        this.testExecutionPlanXml = testExecutionPlanXml;
    }
    
    public String getRuntimeVersion() {
        return runtimeVersion;
    }
    
    public void setRuntimeVersion(String runtimeVersion) {
        this.runtimeVersion = runtimeVersion;
    }
    
    public List<FileAttachment> getAttachements() {
        return attachements;
    }
    
    public void setAttachements(List<FileAttachment> attachements) {
        // Works like setPagetraces: a live view that ties each attachment to this result as it is
        // read.
        this.attachements = Lists.transform(attachements, new Function<FileAttachment, FileAttachment>() {
            @Override
            public FileAttachment apply(FileAttachment input) {
                input.setTestresult(TestResult.this);
                return input;
            }
        });
    }
    
    public List<Comment> getComments() {
        return comments;
    }
    
    public void setComments(List<Comment> comments) {
        // Works like setPagetraces, tying each comment to this result as elements are read.
        this.comments = Lists.transform(comments, new Function<Comment, Comment>() {
            @Override
            public Comment apply(Comment input) {
                input.setTestresult(TestResult.this);
                return input;
            }
        });
    }
    
    public String getCapabilities() {
        return capabilities;
    }
    
    public String getTestscript() {
        return testscript;
    }
    
    public void setTestscript(String testscript) {
        this.testscript = testscript;
    }
    
    public String getInstance() {
        return instance;
    }
    
    public void setInstance(String instance) {
        this.instance = instance;
    }
    
    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }
    
    /**
     * The Java accessor is called BaseUrl while the field is baseurl, so callers and mapping code
     * must use these accessor names.
     */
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
    
    public TestType getTestType() {
        return testtype;
    }
    
    public void setTestType(TestType testtype) {
        this.testtype = testtype;
    }
    
    public String getExecutionLog() {
        return executionlog;
    }
    
    public void setExecutionLog(String executionlog) {
        this.executionlog = executionlog;
    }
    
    public Date getTimestamp() {
        return timestamp;
    }
    
    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
    
    public Date getCreateTimestamp() {
        return createTimestamp;
    }
    
    public void setCreateTimestamp(Date createTimestamp) {
        this.createTimestamp = createTimestamp;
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
    
    public String getRequestLog() {
        return requestLog;
    }
    
    public void setRequestLog(String requestLog) {
        this.requestLog = requestLog;
    }
    
    public Long getExecutionTime() {
        return executiontime;
    }
    
    public void setExecutionTime(Long executiontime) {
        this.executiontime = executiontime;
    }
    
    public String getBuildNo() {
        return buildno;
    }
    
    public void setBuildNo(String buildno) {
        this.buildno = buildno;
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
    
    public String getBuildInfo() {
        return buildInfo;
    }
    
    public void setBuildInfo(String buildInfo) {
        this.buildInfo = buildInfo;
    }
    
    public String getFteid() {
        return fteid;
    }
    
    public void setFteid(String fteid) {
        this.fteid = fteid;
    }
    
    public String getTestExecutionPlanFullName() {
        return testExecutionPlanFullName;
    }
    
    public void setTestExecutionPlanFullName(String testExecutionPlanFullName) {
        // The value is cut to its first 255 characters and null stays null; for example, a
        // 300-character name is stored as its first 255 characters, and a 40-character name is
        // unchanged.
        this.testExecutionPlanFullName = StringUtils.left(
                testExecutionPlanFullName, 255);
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
    
    public String getFailedLine() {
        return failedLine;
    }
    
    public void setFailedLine(String line) {
        this.failedLine = line;
    }
    
    public String getIssues() {
        return issues;
    }
    
    public void setIssues(String issues) {
        this.issues = issues;
    }
    
    public String getScriptBranch() {
        return scriptBranch;
    }
    
    public String getOrganization() {
        return organization;
    }
    
    public void setOrganization(String organization) {
        this.organization = organization;
    }
    
    public void setScriptBranch(String scriptBranch) {
        this.scriptBranch = scriptBranch;
    }
    
    public String getBranch() {
        return branch;
    }
    
    public void setBranch(String branch) {
        this.branch = branch;
    }
    
    public String getBaseLineBranch() {
        return baseLineBranch;
    }
    
    public void setBaseLineBranch(String baseLineBranch) {
        this.baseLineBranch = baseLineBranch;
    }
    
    public String getTestManagerId() {
        return testManagerId;
    }
    
    public void setTestManagerId(String testManagerId) {
        this.testManagerId = testManagerId;
    }
    
    public String getTcComment() {
        return tcComment;
    }
    
    public void setTcComment(String tcComment) {
        this.tcComment = tcComment;
    }
    
    public String getResolution() {
        return resolution;
    }
    
    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
    
    public TestCaseJobInstance getTestCaseJobInstance() {
        return testCaseJobInstance;
    }
    
    public void setTestCaseJobInstance(TestCaseJobInstance testCaseJobInstance) {
        // Same ordering as setExecutionRequestMetaData: the child gets this result as its owner
        // before it is stored, and null input fails with a NullPointerException.
        TestCaseJobInstance t = testCaseJobInstance;
        t.setTestresult(this);
        this.testCaseJobInstance = t;
    }
    
    public List<BugBo> getBugs() {
        return bugs;
    }
    
    public void setBugs(List<BugBo> bugs) {
        // Same view pattern as the other collection setters, so each bug gets this result as its
        // owner when the list is read.
        this.bugs = Lists.transform(bugs,
                new Function<BugBo, BugBo>() {
                    @Override
                    public BugBo apply(BugBo input) {
                        input.setTestresult(TestResult.this);
                        return input;
                    }
                });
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
    
    /**
     * The generic uid of the business object is the primary key, so both identifiers are always
     * the same value.
     */
    @Override
    public String getUid() {
        return getResultid();
    }
    
    public String getUtcTime() {
        return utcTime;
    }
    
    public void setUtcTime(String utcTime) {
        this.utcTime = utcTime;
    }
    
    /**
     * Static query helpers that go through BOUtil's criteria factory, so they need the persistence
     * context that BOUtil uses.
     */
    public static class Helper {
        /**
         * Matches the Java property testManagerId exactly, not a column name, and returns every
         * matching result in no guaranteed order; an empty list means no match.
         */
        public static List<TestResult> getResultsbyTestManagerID(
                String testManagerID) {
            return BOUtil.createCriteria(TestResult.class)
                    .add(Restrictions.eq("testManagerId",
                            testManagerID)).list();
        }
        
        /**
         * Filters on the testExecutionPlanUid property, so all results recorded for one plan come
         * back together.
         */
        public static List<TestResult> getResultsByTestPlanUuid(String uuid) {
            return BOUtil.createCriteria(TestResult.class)
                    .add(Restrictions.eq("testExecutionPlanUid", uuid))
                    .list();
        }
    }
    
    /**
     * Serializes through JsonWrapper's Jackson path, so the Jackson annotations above apply, and
     * attachments are left out.
     */
    public String toJSON() {
        return JsonWrapper.toJsonUsingJackson(this);
    }
}
