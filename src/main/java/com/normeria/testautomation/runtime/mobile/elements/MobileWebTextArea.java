/*
 * Contract for a mobile web text area, where one getValue variant takes a hint text to ignore.
 */
package com.normeria.testautomation.runtime.mobile.elements;

public interface MobileWebTextArea extends DefaultMobileElement {

  void type(String txt);


  void clear();

  String getValue();

  String getValue(String hint);
}
