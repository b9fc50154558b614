/*
 * Link element that replaces its value by sending Appium's replace-element-value command for this
 * element, and inherits click from the base class.
 */
package com.normeria.testautomation.runtime.mobile.elements;

import io.appium.java_client.CommandExecutionHelper;
import io.appium.java_client.android.AndroidMobileCommandHelper;

public class MobileWebLinkImpl extends DefaultMobileElementImpl implements MobileWebLink {

  @Override
  public void replaceValue(String value) {
    CommandExecutionHelper.execute(this,
                                   AndroidMobileCommandHelper.replaceElementValueCommand(this, value)
    );
  }
}
