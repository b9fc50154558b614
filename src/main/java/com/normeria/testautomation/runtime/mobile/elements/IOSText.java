/*
 * Contract for an iOS text field: typing into it, clearing it and reading its value.
 */
package com.normeria.testautomation.runtime.mobile.elements;

public interface IOSText extends DefaultMobileElement {

  void type(String txt);

  void clear();

  String getValue();
}
