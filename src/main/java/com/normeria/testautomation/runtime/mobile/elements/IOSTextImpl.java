/*
 * Text field that types through sendKeys, reads its text, and replaces its whole value in one
 * Appium replace-element-value command instead of typing key by key.
 */
package com.normeria.testautomation.runtime.mobile.elements;

import io.appium.java_client.CommandExecutionHelper;
import io.appium.java_client.android.AndroidMobileCommandHelper;

public class IOSTextImpl extends DefaultMobileElementImpl implements IOSText {

  @Override
  public void replaceValue(String value) {
    CommandExecutionHelper.execute(this,
                                   AndroidMobileCommandHelper.replaceElementValueCommand(this, value)
    );
  }

  public void type(String txt) {
    super.sendKeys(txt);
  }

  public String getValue() {
    String text = super.getText();
    // A null text becomes "", so callers can compare the result without a null check.
    return (text == null) ? "" : text;
  }
}
