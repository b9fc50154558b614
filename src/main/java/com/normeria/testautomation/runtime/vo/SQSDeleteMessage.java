package com.normeria.testautomation.runtime.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.normeria.krypton.api.DataTransferObject;

/**
 * The Class SQSDeleteMessage.
 */
public class SQSDeleteMessage implements DataTransferObject {

  /** the serialVersionUID. */
  private static final long serialVersionUID = -8823890557779497955L;

  /** the jobId. */
  private String jobId;

  /** the queueUrl. */
  private String queueUrl;

  /** the receiptHandle. */
  private String receiptHandle;

  /** the orgName. */
  private String orgName;

  /** the deployedEnv. */
  private String deployedEnv;

  /** the messageId. */
  private String messageId;

  /** the isFromSQS. */
  private boolean isFromSQS = true;

  /** the jobVO. */
  @JsonIgnore
  @org.codehaus.jackson.annotate.JsonIgnore
  private transient JobVO jobVO;

  /**
   * Creates a new SQSDeleteMessage.
   *
   * @return a new SQSDeleteMessage
   */
  public static SQSDeleteMessage getInstance() {
    // Returns a fresh instance on every call, not a shared one. Meant to start a chain of the
    // fluent setters.
    return new SQSDeleteMessage();
  }

  /**
   * Gets the jobId.
   *
   * @return the jobId
   */
  public String getJobId() {
    return jobId;
  }

  /**
   * Sets the jobId.
   *
   * @param jobId the jobId
   * @return the SQS delete message
   */
  public SQSDeleteMessage setJobId(String jobId) {
    // The setters of this class return this, so calls can be chained after getInstance.
    this.jobId = jobId;
    return this;
  }

  /**
   * Gets the queueUrl.
   *
   * @return the queueUrl
   */
  public String getQueueUrl() {
    return queueUrl;
  }

  /**
   * Sets the queueUrl.
   *
   * @param queueUrl the queueUrl
   * @return the SQS delete message
   */
  public SQSDeleteMessage setQueueUrl(String queueUrl) {
    this.queueUrl = queueUrl;
    return this;
  }

  /**
   * Gets the receiptHandle.
   *
   * @return the receiptHandle
   */
  public String getReceiptHandle() {
    return receiptHandle;
  }

  /**
   * Sets the receiptHandle.
   *
   * @param receiptHandle the receiptHandle
   * @return the SQS delete message
   */
  public SQSDeleteMessage setReceiptHandle(String receiptHandle) {
    this.receiptHandle = receiptHandle;
    return this;
  }

  /**
   * Gets the orgName.
   *
   * @return the orgName
   */
  public String getOrgName() {
    return orgName;
  }

  /**
   * Sets the orgName.
   *
   * @param orgName the orgName
   * @return the SQS delete message
   */
  public SQSDeleteMessage setOrgName(String orgName) {
    this.orgName = orgName;
    return this;
  }

  /**
   * Gets the deployedEnv.
   *
   * @return the deployedEnv
   */
  public String getDeployedEnv() {
    return deployedEnv;
  }

  /**
   * Sets the deployedEnv.
   *
   * @param deployedEnv the deployedEnv
   * @return the SQS delete message
   */
  public SQSDeleteMessage setDeployedEnv(String deployedEnv) {
    this.deployedEnv = deployedEnv;
    return this;
  }

  /**
   * Gets the messageId.
   *
   * @return the messageId
   */
  public String getMessageId() {
    return messageId;
  }

  /**
   * Sets the messageId.
   *
   * @param messageId the messageId
   * @return the SQS delete message
   */
  public SQSDeleteMessage setMessageId(String messageId) {
    this.messageId = messageId;
    return this;
  }

  /**
   * Gets the jobVO.
   *
   * @return the jobVO
   */
  @JsonIgnore
  @org.codehaus.jackson.annotate.JsonIgnore
  public JobVO getJobVO() {
    // The field is transient and ignored by both the Jackson 2 and the Jackson 1 annotations. That
    // avoids a JSON cycle back through JobVO, and it leaves this null after any deserialization
    // until JobVO links it again.
    return jobVO;
  }

  /**
   * Sets the jobVO.
   *
   * @param jobVO the new jobVO
   */
  public void setJobVO(JobVO jobVO) {
    this.jobVO = jobVO;
  }

  /**
   * Checks if is from SQS.
   *
   * @return true, if is from SQS
   */
  public boolean isFromSQS() {
    // Starts as true. Only setFromSQS changes it. Under JSON the property is named fromSQS.
    return isFromSQS;
  }

  /**
   * Sets the from SQS.
   *
   * @param isFromSQS the new from SQS
   */
  public void setFromSQS(boolean isFromSQS) {
    this.isFromSQS = isFromSQS;
  }
}
