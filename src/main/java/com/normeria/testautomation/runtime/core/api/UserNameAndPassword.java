/*
 * Holds a Selenium user name and password pair, built only through the static valueOf factory.
 */
package com.normeria.testautomation.runtime.core.api;

import org.openqa.selenium.security.UserAndPassword;

public class UserNameAndPassword extends UserAndPassword {

  private UserNameAndPassword(final String username, final String password) {
    super(username, password);
  }

  /**
   * Passes both arguments in order, unchanged, to the private constructor.
   */
  static public UserNameAndPassword valueOf(String userName, String Password) {
    return new UserNameAndPassword(userName, Password);
  }

}
