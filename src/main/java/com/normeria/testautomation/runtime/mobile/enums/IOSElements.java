/*
 * Maps iOS element kinds to their XCUITest type strings, which getElementClass returns; for
 * example, SWITCH gives "XCUIElementTypeSwitch" and SECURE_TEXT_FIELD gives
 * "XCUIElementTypeSecureTextField".
 */
package com.normeria.testautomation.runtime.mobile.enums;

public enum IOSElements {

  SECURE_TEXT_FIELD("XCUIElementTypeSecureTextField"),
  TEXT_FIELD("XCUIElementTypeTextField"),
  STATIC_TEXT("XCUIElementTypeStaticText"),
  BUTTON("XCUIElementTypeButton"),
  SWITCH("XCUIElementTypeSwitch"),
  SLIDER("XCUIElementTypeSlider"),
  STEPPER("XCUIElementTypeStepper"),
  PICKER("XCUIElementTypePicker"),
  IMAGE("XCUIElementTypeImage");

  private final String elementClass;

  IOSElements(String elementClass) {
    this.elementClass = elementClass;
  }

  public String getElementClass() {
    return elementClass;
  }
}
