/*
 * Gathers what describes one test execution plan into one mutable bean passed between layers:
 * identifiers, source-control and build coordinates, ownership and status strings, the
 * environment, the plan's test cases and results, and a parsed Suite. Each accessor simply reads
 * or replaces its field, and nothing is derived, checked or synchronized, so each caller decides
 * which fields a given flow fills. The class is marked for HTML escaping through @EscapeModel, and
 * the testCases list alone also carries @EscapeCollection.
 */
package com.normeria.testautomation.runtime.vo;

import com.normeria.krypton.api.DataTransferObject;
import com.normeria.krypton.suiterunner.model.Suite;
import com.normeria.testautomation.runtime.core.security.xss.EscapeCollection;
import com.normeria.testautomation.runtime.core.security.xss.EscapeModel;
import com.normeria.testautomation.runtime.core.security.xss.EscapeTypeForXSS;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The VO class for Test Execution Plan
 */
@EscapeModel(type=EscapeTypeForXSS.HTML)
public class TestPlanVO implements DataTransferObject {

	/**
	 * Java serialization compares this value on read, so changing it makes previously stored
	 * instances unreadable.
	 */
	private static final long serialVersionUID = -1453870262275012374L;

	private String testExecutionPlanUid;
	
	private String testPlan;
	/**
	 * type, jobType and tepType are three independent strings, and setting one leaves the others
	 * as they were.
	 */
	private String type;
	private String env;
	private String fteId;
	private String buildNo;
	private String time;
	private String dateStatus;
	/**
	 * Primitive booleans default to false, so a plan built without calling setAbandon or
	 * setVisible reads as not abandoned and not visible.
	 */
	private boolean abandon;
	private String creator;
	private String createdDate;
	private String status;
	private String jobType;
	private boolean visible;
	/**
	 * testPlanXml holds the plan as raw text while testExecutionPlan holds a Suite object; neither
	 * setter updates the other, and nothing in this class keeps the two in step.
	 */
	private String testPlanXml;
	private String productTag;
	private String scriptVersion;
	private String artifactVersion;
	private String branch;
	private String fork;
	private String productId;
	private String s3ObjectKey;
	private String tcmType;
	private String organization;
	private String tepType;
	private String exception;
	private String testPlanName;
	private String browser;
	/**
	 * org and organization are separate fields with separate accessors, so a value set on one is
	 * not visible through the other.
	 */
	private String org;
	private String product;
	private Environment environment;
	@EscapeCollection
	private List<TestCaseVO> testCases;
	/**
	 * This is the only field with an initializer, a fresh empty HashMap per instance, so
	 * getRestrictionMap returns a non-null map that callers can fill directly unless
	 * setRestrictionMap has replaced it, possibly with null.
	 */
	private Map<String, List<TestCaseVO>> restrictionMap = new HashMap<String,List<TestCaseVO>>();
	private String criteriaType;
	/**
	 * criteriaType and expression are free strings paired only by name, and no parsing or checking
	 * happens in this class.
	 */
	private String expression;
	
	/**
	 * The Suite reference is only stored and returned; this class never builds or inspects it.
	 */
	private Suite testExecutionPlan;
	/**
	 * Distinct from testCases, this list holds TestResultsVO entries rather than TestCaseVO, so
	 * getTestCase and getTestCases return different lists with different element types.
	 */
	private List<TestResultsVO> testCase;
	
	public Suite getTestExecutionPlan() {
		return testExecutionPlan;
	}
	public void setTestExecutionPlan(Suite testExecutionPlan) {
		this.testExecutionPlan = testExecutionPlan;
	}
	public String getCriteriaType() {
		return criteriaType;
	}
	public void setCriteriaType(String criteriaType) {
		this.criteriaType = criteriaType;
	}
	public String getExpression() {
		return expression;
	}
	public void setExpression(String expression) {
		this.expression = expression;
	}
	/**
	 * This returns the live map, not a copy, so entries put through the returned reference land in
	 * this object.
	 */
	public Map<String, List<TestCaseVO>> getRestrictionMap() {
		return restrictionMap;
	}
	public void setRestrictionMap(Map<String, List<TestCaseVO>> restrictionMap) {
		this.restrictionMap = restrictionMap;
	}
	public String getTepType() {
		return tepType;
	}
	public void setTepType(String tepType) {
		this.tepType = tepType;
	}
	public String getArtifactVersion() {
		return artifactVersion;
	}
	public void setArtifactVersion(String artifactVersion) {
		this.artifactVersion = artifactVersion;
	}
	public String getFork() {
		return fork;
	}
	public void setFork(String fork) {
		this.fork = fork;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getS3ObjectKey() {
		return s3ObjectKey;
	}
	public void setS3ObjectKey(String s3ObjectKey) {
		this.s3ObjectKey = s3ObjectKey;
	}
	public String getTcmType() {
		return tcmType;
	}
	public void setTcmType(String tcmType) {
		this.tcmType = tcmType;
	}
	public String getOrganization() {
		return organization;
	}
	public void setOrganization(String organization) {
		this.organization = organization;
	}
	public String getScriptVersion() {
		return scriptVersion;
	}
	public void setScriptVersion(String scriptVersion) {
		this.scriptVersion = scriptVersion;
	}
	public String getProductTag() {
		return productTag;
	}
	public void setProductTag(String productTag) {
		this.productTag = productTag;
	}
	public String getTestPlanXml() {
		return testPlanXml;
	}
	public void setTestPlanXml(String testPlanXml) {
		this.testPlanXml = testPlanXml;
	}
	public boolean isVisible() {
		return visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public String getCreator() {
		return creator;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public String getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getJobType() {
		return jobType;
	}
	public void setJobType(String jobType) {
		this.jobType = jobType;
	}
	public boolean isAbandon() {
		return abandon;
	}
	public void setAbandon(boolean abandon) {
		this.abandon = abandon;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getTestPlan() {
		return testPlan;
	}
	public void setTestPlan(String testPlan) {
		this.testPlan = testPlan;
	}
	/**
	 * env is a plain string while environment holds an Environment object, and the two are stored
	 * independently.
	 */
	public String getEnv() {
		return env;
	}
	
	public String getTestPlanName() {
		return testPlanName;
	}
	
	public void setTestPlanName(String testPlanName) {
		this.testPlanName = testPlanName;
	}
	
	public void setEnv(String env) {
		this.env = env;
	}
	public String getBrowser() {
		return browser;
	}
	public void setBrowser(String browser) {
		this.browser = browser;
	}
	public String getBranch() {
		return branch;
	}
	public void setBranch(String branch) {
		this.branch = branch;
	}
	public String getOrg() {
		return org;
	}
	public void setOrg(String org) {
		this.org = org;
	}
	public String getProduct() {
		return product;
	}
	public void setProduct(String product) {
		this.product = product;
	}
	public Environment getEnvironment() {
		return environment;
	}
	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}
	public List<TestCaseVO> getTestCases() {
		return testCases;
	}
	public void setTestCases(List<TestCaseVO> testCases) {
		this.testCases = testCases;
	}
	
	public String getFteId() {
		return fteId;
	}
	public void setFteId(String fteId) {
		this.fteId = fteId;
	}
	public String getBuildNo() {
		return buildNo;
	}
	public void setBuildNo(String buildNo) {
		this.buildNo = buildNo;
	}
	public String getDateStatus() {
		return dateStatus;
	}
	public void setDateStatus(String dateStatus) {
		this.dateStatus = dateStatus;
	}
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	public String getTestExecutionPlanUid() {
		return testExecutionPlanUid;
	}
	public void setTestExecutionPlanUid(String testExecutionPlanUid) {
		this.testExecutionPlanUid = testExecutionPlanUid;
	}
	
	public List<TestResultsVO> getTestCase() {
		return testCase;
	}
	public void setTestCase(List<TestResultsVO> testCase) {
		this.testCase = testCase;
	}
	public String getException() {
		return exception;
	}
	public void setException(String exception) {
		this.exception = exception;
	}
}
