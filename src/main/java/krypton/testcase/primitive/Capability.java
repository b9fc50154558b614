/*
 * A capability is a HasValue of String; the nested enum lists two browser setting keys.
 */
package krypton.testcase.primitive;

import com.normeria.testautomation.runtime.core.api.HasValue;

public interface Capability extends HasValue<String> {

  enum CAPABILITIES {
    BROWSER_SETTINGS,
    BROWSER_LOCALE
  }

}
