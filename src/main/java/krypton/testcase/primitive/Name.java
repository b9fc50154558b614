/*
 * Immutable wrapper around a single string, created via valueOf(). Both value() and getName()
 * return that same string unchanged, so either accessor gives the same result.
 */
package krypton.testcase.primitive;

import com.normeria.testautomation.runtime.core.Named;
import com.normeria.testautomation.runtime.core.api.HasValue;

public class Name implements Named, HasValue<String> {

  private final String name;

  public static Name valueOf(String name) {
    return new Name(name);
  }

  private Name(String name) {
    this.name = name;
  }

  @Override
  public String value() {
    return name;
  }

  @Override
  public String getName() {
    return name;
  }
}
