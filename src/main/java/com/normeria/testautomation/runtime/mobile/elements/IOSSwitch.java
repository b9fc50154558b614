/*
 * Contract for an iOS switch element: toggling it and reading whether it is on.
 */
package com.normeria.testautomation.runtime.mobile.elements;

public interface IOSSwitch extends DefaultMobileElement {

  void turnOnOrOff();

  boolean getState();
}
