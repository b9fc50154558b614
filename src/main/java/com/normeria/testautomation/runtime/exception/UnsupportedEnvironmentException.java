/*
 * Unchecked `GTAFException` for an environment whose user pool can't lease users. Alongside the
 * forwarding constructors, one constructor takes an `Environment` and builds its message through
 * `ENV_ERROR_MSG`.
 */
package com.normeria.testautomation.runtime.exception;

import com.google.common.base.Function;
import com.normeria.testautomation.runtime.core.Environment;

public class UnsupportedEnvironmentException extends GTAFException {

  private static final long serialVersionUID = 2333485954490268897L;

  /**
   * Implicitly calls the superclass no-arg constructor, leaving the message null.
   */
  public UnsupportedEnvironmentException() {
  }

  public UnsupportedEnvironmentException(String message, Throwable cause, boolean enableSuppression,
      boolean writableStackTrace) {
    super(message, cause, enableSuppression, writableStackTrace);
  }

  public UnsupportedEnvironmentException(String message, Throwable cause) {
    super(message, cause);
  }

  public UnsupportedEnvironmentException(String message) {
    super(message);
  }

  public UnsupportedEnvironmentException(Throwable cause) {
    super(cause);
  }

  public UnsupportedEnvironmentException(Environment env) {
    // For an environment whose `toString` is "X", the message is "UserPool Doesn't Support Leasing
    // Users for Environment X".
    super(ENV_ERROR_MSG.apply(env));
  }

  public static final Function<Environment, String> ENV_ERROR_MSG = new Function<Environment, String>() {

    @Override
    public String apply(Environment input) {
      return String.format("UserPool Doesn't Support Leasing Users for Environment %s", input);
    }
  };

}
