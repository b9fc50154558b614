/*
 * Four complexity levels, from most to least complex; value() returns the constant name, for
 * example "VERY_HIGH".
 */
package krypton.testcase.primitive;

import com.normeria.testautomation.runtime.core.api.HasValue;

public enum Complexity implements HasValue<String> {
  VERY_HIGH,
  HIGH,
  MEDIUM,
  LOW;

  @Override
  public String value() {
    return name();
  }
}
