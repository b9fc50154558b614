/*
 * Names the automation engines. getAutomator returns each engine's display string; for example,
 * IOS_XCUI_TEST gives "XCuiTest" and ANDROID_UIAUTOMATOR2 gives "UIAutomator2".
 */
package com.normeria.testautomation.runtime.mobile.enums;

@SuppressWarnings("unused")
public enum AutomatorName {

  APPIUM("Appium"), SELENDROID("Selendroid"), IOS_XCUI_TEST("XCuiTest"),
  ANDROID_UIAUTOMATOR2("UIAutomator2"), DEFAULT("default");

  private final String automator;

  AutomatorName(String automator) {
    this.automator = automator;
  }

  public String getAutomator() {
    return automator;
  }
}
