/*
 * Extends TestNG's `SkipException`, so a WebDriver setup failure throwing it makes TestNG skip the
 * test rather than fail it.
 */
package com.normeria.testautomation.runtime.exception;

import org.testng.SkipException;

public class FailedToSetupWebDriverException extends SkipException {

  private static final long serialVersionUID = 6714596082054575373L;

  public FailedToSetupWebDriverException(String message, Throwable cause) {
    super(message, cause);
  }

  public FailedToSetupWebDriverException(String skipMessage) {
    super(skipMessage);
  }

}
