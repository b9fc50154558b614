/*
 * Immutable single-string label, made only via valueOf() because the constructor is private.
 * value() and getName() both return the stored string, so a Tag reads the same through either
 * accessor.
 */
package krypton.testcase.primitive;

import com.normeria.testautomation.runtime.core.Named;
import com.normeria.testautomation.runtime.core.api.HasValue;

public class Tag implements Named, HasValue<String> {

  private final String name;

  public static Tag valueOf(String name) {
    return new Tag(name);
  }

  private Tag(String name) {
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
