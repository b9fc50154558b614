package com.normeria.testautomation.runtime.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.normeria.krypton.api.DataTransferObject;
import com.normeria.testautomation.runtime.core.security.xss.EscapeModel;
import com.normeria.testautomation.runtime.core.security.xss.EscapeTypeForXSS;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

/**
 * This class represents value object for Job.<br>
 */
@EscapeModel(type = EscapeTypeForXSS.JAVA_SCRIPT)
public class JobVO implements DataTransferObject {

  /** the serialVersionUID. */
  private static final long serialVersionUID = 1120730993479774123L;

  /** empty job vo. */
  public static final JobVO EMPTY_DO_NOT_MODIFY_USING_SET_METHODS = new JobVO() {};

  /** job id. */
  private String jobId;

  /** base job ref id. */
  private String baseJobRefId;

  /** base job tep name. */
  private String baseJobTepName;

  /** job type. */
  private String jobType;

  /** next run time. */
  private String nextRun;

  /** last run time. */
  private String lastRun;

  /** created date. */
  private String createdDate;

  /** executor. */
  private String executor;

  /**
   * Display form kept beside executor. Nothing here keeps the two in step.
   */
  private String executorPrettyName;

  /** email recipients. */
  private String emailRecipients;

  /** test plan file name. */
  private String testPlanFileName;

  /** status. */
  private String status;

  /** elapsed time. */
  private String elapsedTime;

  private String fteId;

  /** active flag. */
  private boolean active;

  /**
   * The property name follows the accessor spelling isOntheFly, so the key is ontheFly with a
   * lowercase t.
   */
  private boolean ontheFly;

  private String branch;

  private String releaseBranch;

  private String parentTepRefId;

  /**
   * Only records the flag. This class takes no action when it is set.
   */
  private boolean terminate;

  private AgentVo agentVO;

  private String node;

  private boolean dedicated;

  /**
   * Stored and returned by reference, so edits made through getTestPlanParamsMap change this job.
   * Null until set.
   */
  private Map<String, String> testPlanParamsMap;

  /**
   * The accessors are getIsScheduled and setIsScheduled, so bean tools and JSON name this property
   * isScheduled, not scheduled. isRepeated and isNotify below follow the same rule.
   */
  private boolean isScheduled;

  /**
   * Times such as this, nextRun, lastRun and dispatchedUtcTime are plain strings that are never
   * parsed here. Their format is whatever the writer used.
   */
  private String utcTime;

  private boolean isRepeated;

  private String repeatedType;

  private String cronExpression;

  private String scheduledType;

  /** current exec dispatched in utc. */
  private String dispatchedUtcTime;

  private boolean parallel;

  /**
   * Spelled artefactId here, while ProductVO uses artifactId, so the two JSON keys differ.
   */
  private String artefactId;
  private String s3Bucket;

  /**
   * Kept as text, unlike jarFilePath, which is held as a Path.
   */
  private String tepPath;

  private String product;

  private String agentName;

  private boolean isNotify;

  /**
   * Kept apart from the emailRecipients string. The list is stored and returned as given, null
   * included.
   */
  private List<String> additionalRecipients;

  /**
   * Independent of manualTestPlan. Nothing here stops both from being true.
   */
  private boolean managerTestPlan;

  private boolean manualTestPlan;

  private String productTag;

  private String organization;

  private String currentExecUuid;

  private String currentExecTep;

  /**
   * The error is carried as text rather than as a Throwable.
   */
  private String exception;

  private String objKey;

  /**
   * Raw bytes held by reference: getSuite returns the stored array itself, so a caller's edits
   * show up here. Jackson writes byte arrays as Base64 text.
   */
  private byte[] suite;

  /**
   * A count kept as text. Callers must parse it, and it may be null rather than zero.
   */
  private String spawnedTepCount;

  /**
   * Defaults to false, so a job reads as invalid until setValid(true) is called.
   */
  private boolean valid;

  /**
   * Stored and returned as given. It may be null or empty, and nothing here keeps it in step with
   * the valid flag.
   */
  private List<String> missingScripts;

  /**
   * Plain int, so an unset count reads as 0, never null, both here and in JSON.
   */
  private int testCasesCount;

  /** total number of jobs. */
  private int totalJobs;

  /** number of pending test cases. */
  private int pendingTestCasesCount;

  private Environment environment;

  /**
   * Held as a java.nio.file.Path rather than a String.
   */
  private Path jarFilePath;

  /** the sqsDeleteMessage. */
  private SQSDeleteMessage sqsDeleteMessage;

  /**
   * Skipped by JSON but not marked transient, so only JSON output and input leave it out. The
   * accessors hand the same array in and out, not a copy.
   */
  @JsonIgnore
  private byte[] jobVOClone;
  
  /**
   * A string like the other times, so comparing two values compares text, not instants.
   */
  private String modifiedTimestamp;
  
  /**
   * Ignored by JSON in both directions, so a value set here does not survive a JSON round trip.
   */
  @JsonIgnore
  private TestResultVO testResultVO;
  
  /**
   * Separate from isNotify. The two flags are stored and set independently.
   */
  private boolean notifyFlag;
  
  private String xmlFile;

  /**
   * @return the releaseBranch
   */
  public String getReleaseBranch() {
    return releaseBranch;
  }

  /**
   * @param releaseBranch the releaseBranch to set
   */
  public void setReleaseBranch(String releaseBranch) {
    this.releaseBranch = releaseBranch;
  }

  /**
   * @return the executorPrettyName
   */
  public String getExecutorPrettyName() {
    return executorPrettyName;
  }

  /**
   * @param executorPrettyName the executorPrettyName to set
   */
  public void setExecutorPrettyName(String executorPrettyName) {
    this.executorPrettyName = executorPrettyName;
  }

  /**
   * @return the jarFilePath
   */
  public Path getJarFilePath() {
    return jarFilePath;
  }

  /**
   * @param jarFilePath the jarFilePath to set
   */
  public void setJarFilePath(Path jarFilePath) {
    this.jarFilePath = jarFilePath;
  }

  /**
   * @return the environment
   */
  public Environment getEnvironment() {
    return environment;
  }

  /**
   * @param environment the environment to set
   */
  public void setEnvironment(Environment environment) {
    this.environment = environment;
  }

  /**
   * @return the testCasesCount
   */
  public int getTestCasesCount() {
    return testCasesCount;
  }

  /**
   * @param testCasesCount the testCasesCount to set
   */
  public void setTestCasesCount(int testCasesCount) {
    this.testCasesCount = testCasesCount;
  }

  /**
   * @return the missingScripts
   */
  public List<String> getMissingScripts() {
    return missingScripts;
  }

  /**
   * @param missingScripts the missingScripts to set
   */
  public void setMissingScripts(List<String> missingScripts) {
    this.missingScripts = missingScripts;
  }

  /**
   * @return the managerTestPlan
   */
  public boolean isManagerTestPlan() {
    return managerTestPlan;
  }

  /**
   * @param managerTestPlan the managerTestPlan to set
   */
  public void setManagerTestPlan(boolean managerTestPlan) {
    this.managerTestPlan = managerTestPlan;
  }

  /**
   * @return the manualTestPlan
   */
  public boolean isManualTestPlan() {
    return manualTestPlan;
  }

  /**
   * @param manualTestPlan the manualTestPlan to set
   */
  public void setManualTestPlan(boolean manualTestPlan) {
    this.manualTestPlan = manualTestPlan;
  }

  /**
   * @return the spawnedTepCount
   */
  public String getSpawnedTepCount() {
    return spawnedTepCount;
  }

  /**
   * @param spawnedTepCount the spawnedTepCount to set
   */
  public void setSpawnedTepCount(String spawnedTepCount) {
    this.spawnedTepCount = spawnedTepCount;
  }

  public boolean getIsNotify() {
    return isNotify;
  }

  public void setIsNotify(boolean isNotify) {
    this.isNotify = isNotify;
  }

  /**
   * @return the currentExecTep
   */
  public String getCurrentExecTep() {
    return currentExecTep;
  }

  /**
   * @param currentExecTep the currentExecTep to set
   */
  public void setCurrentExecTep(String currentExecTep) {
    this.currentExecTep = currentExecTep;
  }

  /**
   * @return the testResultVO
   */
  public TestResultVO getTestResultVO() {
    return testResultVO;
  }

  /**
   * @param testResultVO the testResultVO to set
   */
  public void setTestResultVO(TestResultVO testResultVO) {
    this.testResultVO = testResultVO;
  }

  public byte[] getJobVOClone() {
    return jobVOClone;
  }

  public void setJobVOClone(byte[] jobVOClone) {
    this.jobVOClone = jobVOClone;
  }

  public String getNode() {
    return node;
  }

  public void setNode(String node) {
    this.node = node;
  }

  /**
   * @return the testPlanParamsMap
   */
  public Map<String, String> getTestPlanParamsMap() {
    return testPlanParamsMap;
  }

  /**
   * @return the s3Bucket
   */
  public String getS3Bucket() {
    return s3Bucket;
  }

  /**
   * @param s3Bucket the s3Bucket to set
   */
  public void setS3Bucket(String s3Bucket) {
    this.s3Bucket = s3Bucket;
  }

  /**
   * @return the pendingTestCasesCount
   */
  public int getPendingTestCasesCount() {
    return pendingTestCasesCount;
  }

  /**
   * @param pendingTestCasesCount the pendingTestCasesCount to set
   */
  public void setPendingTestCasesCount(int pendingTestCasesCount) {
    this.pendingTestCasesCount = pendingTestCasesCount;
  }

  /**
   * @param testPlanParamsMap the testPlanParamsMap to set
   */
  public void setTestPlanParamsMap(Map<String, String> testPlanParamsMap) {
    this.testPlanParamsMap = testPlanParamsMap;
  }

  /**
   * @return the dedicated
   */
  public boolean isDedicated() {
    return dedicated;
  }

  /**
   * @param dedicated the dedicated to set
   */
  public void setDedicated(boolean dedicated) {
    this.dedicated = dedicated;
  }

  /**
   * @return the agentVO
   */
  public AgentVo getAgentVO() {
    return agentVO;
  }

  /**
   * @return the objKey
   */
  public String getObjKey() {
    return objKey;
  }

  /**
   * @return the suite
   */
  public byte[] getSuite() {
    return suite;
  }

  /**
   * @param suite the suite to set
   */
  public void setSuite(byte[] suite) {
    this.suite = suite;
  }

  /**
   * @param objKey the objKey to set
   */
  public void setObjKey(String objKey) {
    this.objKey = objKey;
  }

  /**
   * @param agentVO the agentVO to set
   */
  public void setAgentVO(AgentVo agentVO) {
    this.agentVO = agentVO;
  }

  public boolean isTerminate() {
    return terminate;
  }

  public void setTerminate(boolean terminate) {
    this.terminate = terminate;
  }

  public String getParentTepRefId() {
    return parentTepRefId;
  }

  public void setParentTepRefId(String parentTepRefId) {
    this.parentTepRefId = parentTepRefId;
  }

  public boolean isNotifyFlag() {
    return notifyFlag;
  }

  public void setNotifyFlag(boolean notifyFlag) {
    this.notifyFlag = notifyFlag;
  }

  /**
   * @return the fteId
   */
  public String getFteId() {
    return this.fteId;
  }

  /**
   * @param fteId the fteId to set
   */
  public void setFteId(String fteId) {
    this.fteId = fteId;
  }

  /**
   * @return the valid
   */
  public boolean isValid() {
    return this.valid;
  }

  /**
   * @param valid the valid to set
   */
  public void setValid(boolean valid) {
    this.valid = valid;
  }

  /**
   * @return the parallel
   */
  public boolean isParallel() {
    return this.parallel;
  }

  /**
   * @param parallel the parallel to set
   */
  public void setParallel(boolean parallel) {
    this.parallel = parallel;
  }

  public String getXmlFile() {
    return xmlFile;
  }

  public void setXmlFile(String xmlFile) {
    this.xmlFile = xmlFile;
  }

  /**
   * @return the artefactId
   */
  public String getArtefactId() {
    return artefactId;
  }

  /**
   * @return the organization
   */
  public String getOrganization() {
    return organization;
  }

  /**
   * @param organization the organization to set
   */
  public void setOrganization(String organization) {
    this.organization = organization;
  }

  /**
   * @param artefactId the artefactId to set
   */
  public void setArtefactId(String artefactId) {
    this.artefactId = artefactId;
  }

  /**
   * @return the active
   */
  public boolean isActive() {
    return this.active;
  }

  /**
   * @param active the active to set
   */
  public void setActive(boolean active) {
    this.active = active;
  }

  /**
   * @return the productTag
   */
  public String getProductTag() {
    return productTag;
  }

  /**
   * @param productTag the productTag to set
   */
  public void setProductTag(String productTag) {
    this.productTag = productTag;
  }

  /**
   * @return the product
   */
  public String getProduct() {
    return product;
  }

  /**
   * @param product the product to set
   */
  public void setProduct(String product) {
    this.product = product;
  }

  /**
   * @return the tepPath
   */
  public String getTepPath() {
    return tepPath;
  }

  /**
   * @param tepPath the tepPath to set
   */
  public void setTepPath(String tepPath) {
    this.tepPath = tepPath;
  }

  public String getModifiedTimestamp() {
    return modifiedTimestamp;
  }

  public void setModifiedTimestamp(String modifiedTimestamp) {
    this.modifiedTimestamp = modifiedTimestamp;
  }

  /**
   * @return the jobId
   */
  public String getJobId() {
    return jobId;
  }

  /**
   * @param jobId the jobId to set
   */
  public void setJobId(String jobId) {
    this.jobId = jobId;
  }

  /**
   * @return the jobType
   */
  public String getJobType() {
    return jobType;
  }

  /**
   * @param jobType the jobType to set
   */
  public void setJobType(String jobType) {
    this.jobType = jobType;
  }

  /**
   * @return the nextRun
   */
  public String getNextRun() {
    return nextRun;
  }

  /**
   * @param nextRun the nextRun to set
   */
  public void setNextRun(String nextRun) {
    this.nextRun = nextRun;
  }

  /**
   * @return the baseJobRefId
   */
  public String getBaseJobRefId() {
    return baseJobRefId;
  }

  /**
   * @param baseJobRefId the baseJobRefId to set
   */
  public void setBaseJobRefId(String baseJobRefId) {
    this.baseJobRefId = baseJobRefId;
  }

  /**
   * @return the lastRun
   */
  public String getLastRun() {
    return lastRun;
  }

  /**
   * @param lastRun the lastRun to set
   */
  public void setLastRun(String lastRun) {
    this.lastRun = lastRun;
  }

  /**
   * @return the createdDate
   */
  public String getCreatedDate() {
    return createdDate;
  }

  /**
   * @param createdDate the createdDate to set
   */
  public void setCreatedDate(String createdDate) {
    this.createdDate = createdDate;
  }

  /**
   * @return the executor
   */
  public String getExecutor() {
    return executor;
  }

  /**
   * @param executor the executor to set
   */
  public void setExecutor(String executor) {
    this.executor = executor;
  }

  /**
   * @return the emailRecipients
   */
  public String getEmailRecipients() {
    return emailRecipients;
  }

  /**
   * @param emailRecipients the emailRecipients to set
   */
  public void setEmailRecipients(String emailRecipients) {
    this.emailRecipients = emailRecipients;
  }

  /**
   * @return the testPlanFileName
   */
  public String getTestPlanFileName() {
    return testPlanFileName;
  }

  /**
   * @param testPlanFileName the testPlanFileName to set
   */
  public void setTestPlanFileName(String testPlanFileName) {
    this.testPlanFileName = testPlanFileName;
  }

  /**
   * @return the status
   */
  public String getStatus() {
    return status;
  }

  /**
   * @param status the status to set
   */
  public void setStatus(String status) {
    this.status = status;
  }

  /**
   * @return the elapsedTime
   */
  public String getElapsedTime() {
    return elapsedTime;
  }

  /**
   * @param elapsedTime the elapsedTime to set
   */
  public void setElapsedTime(String elapsedTime) {
    this.elapsedTime = elapsedTime;
  }

  public String getBranch() {
    return branch;
  }

  public void setBranch(String branch) {
    this.branch = branch;
  }

  public boolean isOntheFly() {
    return ontheFly;
  }

  public void setOntheFly(boolean ontheFly) {
    this.ontheFly = ontheFly;
  }

  /**
   * @return the isScheduled
   */
  public boolean getIsScheduled() {
    return isScheduled;
  }

  /**
   * @param isScheduled the isScheduled to set
   */
  public void setIsScheduled(boolean isScheduled) {
    this.isScheduled = isScheduled;
  }

  /**
   * @return the utcTime
   */
  public String getUtcTime() {
    return utcTime;
  }

  /**
   * @param utcTime the utcTime to set
   */
  public void setUtcTime(String utcTime) {
    this.utcTime = utcTime;
  }

  /**
   * @return the repeatedType
   */
  public String getRepeatedType() {
    return repeatedType;
  }

  /**
   * @param repeatedType the repeatedType to set
   */
  public void setRepeatedType(String repeatedType) {
    this.repeatedType = repeatedType;
  }

  /**
   * @return the isRepeated
   */
  public boolean getIsRepeated() {
    return isRepeated;
  }

  /**
   * @param isRepeated the isRepeated to set
   */
  public void setIsRepeated(boolean isRepeated) {
    this.isRepeated = isRepeated;
  }

  /**
   * @return the cronExpression
   */
  public String getCronExpression() {
    return cronExpression;
  }

  /**
   * @param cronExpression the cronExpression to set
   */
  public void setCronExpression(String cronExpression) {
    this.cronExpression = cronExpression;
  }

  /**
   * @return the scheduledType
   */
  public String getScheduledType() {
    return scheduledType;
  }

  /**
   * @param scheduledType the scheduledType to set
   */
  public void setScheduledType(String scheduledType) {
    this.scheduledType = scheduledType;
  }

  /**
   * @return the dispatched utc time
   */
  public String getDispatchedUtcTime() {
    return dispatchedUtcTime;
  }

  /**
   * @param dispatchedUtcTime the dispatchedUtcTime to set
   */
  public void setDispatchedUtcTime(String dispatchedUtcTime) {
    this.dispatchedUtcTime = dispatchedUtcTime;
  }

  /**
   * @return the current exec record uuid
   */
  public String getCurrentExecUuid() {
    return currentExecUuid;
  }

  /**
   * @param currentExecUuid current exec record uuid
   */
  public void setCurrentExecUuid(String currentExecUuid) {
    this.currentExecUuid = currentExecUuid;
  }

  /**
   * @return the exception
   */
  public String getException() {
    return exception;
  }

  /**
   * @param exception the exception to set
   */
  public void setException(String exception) {
    this.exception = exception;
  }

  /**
   * @return the baseJobTepName
   */
  public String getBaseJobTepName() {
    return baseJobTepName;
  }

  /**
   * @param baseJobTepName the baseJobTepName to set
   */
  public void setBaseJobTepName(String baseJobTepName) {
    this.baseJobTepName = baseJobTepName;
  }

  /**
   * @return the sqsDeleteMessage
   */
  public SQSDeleteMessage getSqsDeleteMessage() {
    // Re-links the back-reference on every read. SQSDeleteMessage keeps its job in a transient,
    // JSON-ignored field, so that link is null after any deserialization until this getter or the
    // setter runs. Reading the message therefore also changes it.
    if (sqsDeleteMessage != null) {
      sqsDeleteMessage.setJobVO(this);
    }
    return sqsDeleteMessage;
  }

  /**
   * @param sqsDeleteMessage the sqsDeleteMessage to set
   */
  public void setSqsDeleteMessage(SQSDeleteMessage sqsDeleteMessage) {
    // Linking here makes the message's getJobVO point at this job from the moment it is assigned.
    // Passing null clears only this side, and a message set earlier still points back at this job.
    this.sqsDeleteMessage = sqsDeleteMessage;
    if (this.sqsDeleteMessage != null) {
      this.sqsDeleteMessage.setJobVO(this);
    }
  }

  public String getAgentName() {
    return agentName;
  }

  public void setAgentName(String agentName) {
    this.agentName = agentName;
  }

  /**
   * @return the additionalRecipients
   */
  public List<String> getAdditionalRecipients() {
    return additionalRecipients;
  }

  /**
   * @param additionalRecipients the additionalRecipients to set
   */
  public void setAdditionalRecipients(List<String> additionalRecipients) {
    this.additionalRecipients = additionalRecipients;
  }

  public String getTestType() {
    return testType;
  }

  public void setTestType(String testType) {
    this.testType = testType;
  }

  public int getTotalJobs() {
    return totalJobs;
  }

  public void setTotalJobs(int totalJobs) {
    this.totalJobs = totalJobs;
  }
  
  
  /**
   * Declared after the accessors that use it. It is null until setTestType is called.
   */
  private String testType;

}
