/*
 * Contract for a mobile web text input: typing into it, clearing it and reading its value.
 */
package com.normeria.testautomation.runtime.mobile.elements;

public interface MobileWebText extends DefaultMobileElement {

  void type(String txt);

  void clear();

  String getValue();
}
