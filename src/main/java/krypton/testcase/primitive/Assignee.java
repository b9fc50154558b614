/*
 * Immutable name-and-email pair, created only through the static factory because the constructor
 * is private; value() combines both fields, and getName() returns the name alone.
 */
package krypton.testcase.primitive;

import com.normeria.testautomation.runtime.core.Named;
import com.normeria.testautomation.runtime.core.api.HasValue;

public class Assignee implements Named, HasValue<String> {
  private final String name;
  private final String email;

  public static Assignee to(String fullName, String email) {
    return new Assignee(fullName, email);
  }

  private Assignee(String name, String email) {
    this.name = name;
    this.email = email;
  }

  @Override
  public String value() {
    // The name is followed directly by the email in angle brackets, with no space: "Ann" and "e"
    // give "Ann<e>", and a null field prints as "null".
    return name + "<" + email + ">";
  }

  @Override
  public String getName() {
    return name;
  }

  public String getEmail() {
    return email;
  }
}
