/*
 * `SkipException` for an environment that can't be reached, so the test is skipped while the
 * original cause is kept.
 */
package com.normeria.testautomation.runtime.exception;

import com.google.common.base.Function;
import com.normeria.testautomation.runtime.core.Environment;

import org.testng.SkipException;

public class UnreachableEnvironmentException extends SkipException {

  private static final long serialVersionUID = 2333485954490268897L;

  public UnreachableEnvironmentException(Environment env, Throwable cause) {
    super(ENV_ERROR_MSG.apply(env), cause);

  }

  /**
   * Static fields are initialized when the class loads, so the constructor can use this even
   * though it is declared below. `%s` uses the environment's `toString`.
   */
  public static final Function<Environment, String> ENV_ERROR_MSG = new Function<Environment, String>() {

    @Override
    public String apply(Environment input) {
      return String.format("We're unable to reach the Environment %s", input);
    }
  };

}
