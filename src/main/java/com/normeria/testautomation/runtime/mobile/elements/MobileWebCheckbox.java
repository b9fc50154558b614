/*
 * Contract for a mobile web checkbox: checking, unchecking, checking on a condition and reading
 * its checked state.
 */
package com.normeria.testautomation.runtime.mobile.elements;

public interface MobileWebCheckbox extends DefaultMobileElement {


  void check();


  void unCheck();


  void checkIfTrue(boolean check);


  boolean isChecked();
}
