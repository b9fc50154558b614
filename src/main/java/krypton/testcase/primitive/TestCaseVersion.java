/*
 * Immutable wrapper for a version string, created only through valueOf(); value() returns it as
 * given, with no parsing or format check.
 */
package krypton.testcase.primitive;

import com.normeria.testautomation.runtime.core.api.HasValue;

public class TestCaseVersion implements HasValue<String> {

  private final String version;

  public static TestCaseVersion valueOf(String version) {
    return new TestCaseVersion(version);
  }

  private TestCaseVersion(String version) {
    this.version = version;
  }

  @Override
  public String value() {
    return version;
  }
}
