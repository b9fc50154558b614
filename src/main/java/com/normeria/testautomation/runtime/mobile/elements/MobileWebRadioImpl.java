/*
 * Radio button whose state comes from its checked attribute. check clicks only when that attribute
 * does not read true, and replaceValue sends Appium's replace-element-value command.
 */
package com.normeria.testautomation.runtime.mobile.elements;

import io.appium.java_client.CommandExecutionHelper;
import io.appium.java_client.android.AndroidMobileCommandHelper;

public class MobileWebRadioImpl extends DefaultMobileElementImpl implements MobileWebRadio {

  @Override
  public void replaceValue(String value) {
    CommandExecutionHelper.execute(this,
                                   AndroidMobileCommandHelper.replaceElementValueCommand(this, value)
    );
  }

  @Override
   public void check() {
    if (!isChecked()) {
      super.click();
    }
  }

  @Override
  public boolean isChecked() {
    // A missing attribute gives null and counts as unchecked, while "true" in any letter case,
    // such as "TRUE", counts as checked.
    final String isChecked = super.getAttribute("checked");
    return (isChecked != null) && (isChecked.equalsIgnoreCase("true"));
  }

  @Override
  public void checkIfTrue(boolean check) {
    // A false argument does nothing; nothing here deselects the radio.
    if (check) {
      check();
    }
  }
}
