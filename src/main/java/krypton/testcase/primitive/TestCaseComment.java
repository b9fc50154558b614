/*
 * Immutable wrapper for comment text, created only through valueOf() because the constructor is
 * private; value() returns the text exactly as given.
 */
package krypton.testcase.primitive;

import com.normeria.testautomation.runtime.core.api.HasValue;

public class TestCaseComment implements HasValue<String> {

  private final String comment;

  public static TestCaseComment valueOf(String comment) {
    return new TestCaseComment(comment);
  }

  private TestCaseComment(String comment) {
    this.comment = comment;
  }

  @Override
  public String value() {
    return comment;
  }
}
