/*
 * Drop-down that opens itself with a click before each selection. The overridden click also
 * rebuilds the Select helper from the wrapped element, so every select method works on a fresh
 * Select.
 */
package com.normeria.testautomation.runtime.mobile.elements;

import org.openqa.selenium.support.ui.Select;

public class MobileWebComboImpl extends DefaultMobileElementImpl implements MobileWebCombo {

  /**
   * Set only by click; getValue builds its own Select from the current element.
   */
  private Select combo;

  @Override
  public void replaceValue(String value) {

  }


  public void selectItem(String text) {
    // Must run first, because combo stays null until click sets it.
    click();
    combo.selectByVisibleText(text);
  }

  @Override
  public void selectItemByValue(String value) {
    click();
    combo.selectByValue(value);
  }

  @Override
  public void selectItemByIndex(int index) {
    click();
    combo.selectByIndex(index);
  }

  @Override
  public String getValue() {
    // Gives the text of the first selected option, and throws if no option is selected.
    return new Select(this.getWrappedElement()).getFirstSelectedOption().getText();
  }

  @Override
  public void click() {
    super.click();
    // Selenium's Select throws if the wrapped element is not a select tag.
    this.combo = new Select(this.getWrappedElement());
  }
}
