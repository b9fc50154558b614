/*
 * Contract for a generic mobile web element that mirrors the standard Selenium WebElement
 * operations: acting on it and reading its tag, attributes, text, state, position, size and CSS
 * values.
 */
package com.normeria.testautomation.runtime.mobile.elements;

import org.openqa.selenium.Dimension;
import org.openqa.selenium.Point;
import org.openqa.selenium.Rectangle;

public interface MobileWebElement extends DefaultMobileElement {

  void click();
  void submit();
  void sendKeys(CharSequence... keysToSend);
  void clear();
  String getTagName();
  String getAttribute(String name);

  boolean isSelected();
  boolean isEnabled();
  String getText();
  boolean isDisplayed();
  Point getLocation();
  Dimension getSize();
  Rectangle getRect();
  String getCssValue(String propertyName);
}
