/*
 * `SkipException` for a failed precondition, so TestNG reports the test as skipped; a message is
 * required and the cause is optional.
 */
package com.normeria.testautomation.runtime.exception;

import org.testng.SkipException;

public class PreconditionFailedException extends SkipException {

  private static final long serialVersionUID = -6531788607158752180L;

  public PreconditionFailedException(String message, Throwable cause) {
    super(message, cause);
  }

  public PreconditionFailedException(String skipMessage) {
    super(skipMessage);
  }
}
