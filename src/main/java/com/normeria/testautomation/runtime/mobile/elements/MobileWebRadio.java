/*
 * Contract for a mobile web radio button: selecting it, selecting it on a condition and reading
 * its state.
 */
package com.normeria.testautomation.runtime.mobile.elements;

public interface MobileWebRadio extends DefaultMobileElement {

  void check();

  boolean isChecked();

  void checkIfTrue(boolean check);

}
