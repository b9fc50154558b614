/*
 * Four priority levels, P1 to P4; value() returns the constant's name, such as "P2".
 */
package krypton.testcase.primitive;

import com.normeria.testautomation.runtime.core.api.HasValue;

public enum Priority implements HasValue<String> {
  P1,
  P2,
  P3,
  P4;

  @Override
  public String value() {
    return name();
  }
}
