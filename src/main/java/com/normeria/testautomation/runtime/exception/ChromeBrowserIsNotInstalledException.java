/*
 * WebDriver setup failure whose message is always the fixed install hint; callers supply only the
 * underlying cause.
 */
package com.normeria.testautomation.runtime.exception;

public class ChromeBrowserIsNotInstalledException extends FailedToSetupWebDriverException {

  private static final long serialVersionUID = 4009442998413031569L;
  private static final String ERROR_MSG = "Make sure chrome browser is installed. For setup please visit https://www.google.com/chrome/browser/desktop/";

  public ChromeBrowserIsNotInstalledException(Throwable cause) {
    super(ERROR_MSG, cause);
  }

}
