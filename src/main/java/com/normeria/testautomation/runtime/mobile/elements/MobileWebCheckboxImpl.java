/*
 * Checkbox whose check and unCheck read the selected state first and click only when it differs
 * from the wanted state, so repeated calls leave it unchanged.
 */
package com.normeria.testautomation.runtime.mobile.elements;

import org.openqa.selenium.StaleElementReferenceException;

public class MobileWebCheckboxImpl extends DefaultMobileElementImpl implements MobileWebCheckbox {

  public void replaceValue(String value) {}

  @Override
  public void check() {
    if (!isChecked()) {
      super.click();
    }
  }

  @Override
  public void unCheck() {
    if (isChecked()) {
      super.click();
    }
  }

  @Override
  public void checkIfTrue(boolean check) {
    // A false argument does nothing and never unchecks the box.
    if (check) {
      check();
    }
  }

  @Override
  public boolean isChecked() {

    // A stale reference is retried once on a relocated element; a second failure propagates.
    try {
      return super.isSelected();
    } catch (final StaleElementReferenceException staleElementError) {
      return relocateWrappedElement().isSelected();
    }
  }
}
