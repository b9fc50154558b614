/*
 * Text area that types through sendKeys, reads its value attribute, and replaces its value through
 * an Appium replace-element-value command.
 */
package com.normeria.testautomation.runtime.mobile.elements;

import io.appium.java_client.CommandExecutionHelper;
import io.appium.java_client.android.AndroidMobileCommandHelper;

public class MobileWebTextAreaImpl extends DefaultMobileElementImpl implements MobileWebTextArea {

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
    return super.getAttribute("value");
  }

  /**
   * Reads the visible text and returns "" when it equals the hint; for example, text "Comment"
   * with hint "Comment" gives "". A null hint throws NullPointerException.
   */
  public String getValue(String hint) {
    if (hint.equals(super.getText())) {
      return "";
    }
    return super.getText();
  }
}
