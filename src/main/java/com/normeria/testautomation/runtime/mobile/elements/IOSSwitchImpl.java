/*
 * Toggles an iOS switch with a plain click, and getState reports on only when the element text is
 * exactly "1".
 */
package com.normeria.testautomation.runtime.mobile.elements;

public class IOSSwitchImpl extends DefaultMobileElementImpl implements IOSSwitch {

  public void replaceValue(String value) {

  }

  public void turnOnOrOff() {
    super.click();
  }

  public boolean getState() {
    return super.getText().equals("1");
  }
}
