/*
 * Pairs a string key with any object and exposes both through HasKeyValue; instances come only
 * from of, never change their references, and accept null for either part.
 */
package krypton.testcase.primitive;

import com.normeria.testautomation.runtime.core.HasKeyValue;

/**
 * A named input or output value of a test step; the value is stored unchanged.
 */
public class KeyValue implements HasKeyValue {

  private final String key;
  private final Object value;

  public static KeyValue of(String key, Object value) {
    return new KeyValue(key, value);
  }

  private KeyValue(String key, Object value) {
    this.key = key;
    this.value = value;
  }

  @Override
  public String getKey() {
    return key;
  }

  @Override
  public Object getValue() {
    return value;
  }

}
