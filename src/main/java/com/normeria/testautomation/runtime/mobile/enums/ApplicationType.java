/*
 * Enum of app kinds, each with a lower-case code and a display description. Callers compare a
 * configured value against either of them, ignoring case.
 */
package com.normeria.testautomation.runtime.mobile.enums;

public enum ApplicationType {

  /**
   * The code matches the application type radio texts ignoring case; the description is the
   * Mobile Manager appType.
   */
  NATIVE("native", "Native"),
  HYBRID("hybrid", "Hybrid"),
  MOBILE_WEB("mobile web", "Mobile Web");

  private final String code;
  private final String description;

  ApplicationType(String code, String description) {
    this.code = code;
    this.description = description;
  }

  public String getCode() {
    return code;
  }

  public String getDescription() {
    return description;
  }
}
