/*
 * Generic web element whose operations all come from the base class.
 */
package com.normeria.testautomation.runtime.mobile.elements;

public class MobileWebElementImpl extends DefaultMobileElementImpl implements MobileWebElement {

  @Override
  public void replaceValue(String value) {

  }

}
