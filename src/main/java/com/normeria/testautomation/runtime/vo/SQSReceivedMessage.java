package com.normeria.testautomation.runtime.vo;

import com.normeria.krypton.api.DataTransferObject;
import com.normeria.testautomation.runtime.core.api.MessageAttributes;

/**
 * The Class SQSReceivedMessage.
 */
public class SQSReceivedMessage implements DataTransferObject {

  /** the serialVersionUID. */
  private static final long serialVersionUID = -1635349049398298973L;
  
  /** the message. */
  private String message;
  
  /** the sqsDeleteMessage. */
  private SQSDeleteMessage sqsDeleteMessage;
  
  /** the messageAttributes. */
  private MessageAttributes messageAttributes;
  
  /**
   * Gets the message.
   *
   * @return the message
   */
  public String getMessage() {
    // The raw message body as received. It is not parsed here and may be null.
    return message;
  }
  
  /**
   * Sets the message.
   *
   * @param message the new message
   */
  public void setMessage(String message) {
    this.message = message;
  }
  
  /**
   * Gets the sqsDeleteMessage.
   *
   * @return the sqsDeleteMessage
   */
  public SQSDeleteMessage getSqsDeleteMessage() {
    // Unlike JobVO, this setter and getter do not link the message back to any job, so its
    // getJobVO stays as it was.
    return sqsDeleteMessage;
  }
  
  /**
   * Sets the sqsDeleteMessage.
   *
   * @param sqsDeleteMessage the new sqsDeleteMessage
   */
  public void setSqsDeleteMessage(SQSDeleteMessage sqsDeleteMessage) {
    this.sqsDeleteMessage = sqsDeleteMessage;
  }

  /**
   * Gets the message attributes.
   *
   * @return the message attributes
   */
  public MessageAttributes getMessageAttributes() {
    return messageAttributes;
  }

  /**
   * Sets the message attributes.
   *
   * @param messageAttributes the new message attributes
   */
  public void setMessageAttributes(MessageAttributes messageAttributes) {
    // Stored by reference and null until set.
    this.messageAttributes = messageAttributes;
  }
}
