/*
 * Enumerates test-plan parameter names, each exposed as a key prefixed with a shared reserved
 * namespace.
 */
package com.normeria.testautomation.runtime.core.testplan.parameters;

import com.normeria.testautomation.runtime.core.api.HasValue;

public enum TestPlanParameters implements HasValue<String> {

  BROWSER_LOCALE("browser.locale"),
  KM_ENVNAME_OVERRIDABLE("km.envname.overridable");

  String parameterName = "";
  static String SYSTEM_RESERVED_KEY = "system.kr.";

  TestPlanParameters(String parameterName) {
    this.parameterName = parameterName;
  }

  @Override
  public String value() {
    // Example: BROWSER_LOCALE yields "system.kr.browser.locale"; the prefix is read on every call.
    return new StringBuilder(SYSTEM_RESERVED_KEY).append(parameterName).toString();
  }
}
