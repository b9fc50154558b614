/*
 * Single-line text input that types through sendKeys, reads its value attribute, and replaces its
 * value with Appium's replace-element-value command.
 */
package com.normeria.testautomation.runtime.mobile.elements;

import io.appium.java_client.CommandExecutionHelper;
import io.appium.java_client.android.AndroidMobileCommandHelper;

public class MobileWebTextImpl extends DefaultMobileElementImpl implements MobileWebText {

  @Override
  public void replaceValue(String value) {
    CommandExecutionHelper.execute(this,
                                   AndroidMobileCommandHelper.replaceElementValueCommand(this, value)
    );
  }

  @Override
  public void type(String txt) {
    super.sendKeys(txt);
  }

  @Override
  public String getValue() {
    // Selenium returns null when the attribute is absent, so callers must allow for a null result.
    return super.getAttribute("value");
  }
}
