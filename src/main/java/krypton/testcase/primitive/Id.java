/*
 * Wraps a string as a HasValue; valueOf is the only way to create one, since the constructor is
 * private, and null is kept as given.
 */
package krypton.testcase.primitive;

import com.normeria.testautomation.runtime.core.api.HasValue;

/**
 * Stores the string unchanged; value() returns the same text.
 */
public class Id implements HasValue<String> {

  private final String id;

  public static Id valueOf(String id) {
    return new Id(id);
  }

  private Id(String id) {
    this.id = id;
  }

  @Override
  public String value() {
    return id;
  }

}
