/*
 * Contract for a mobile web drop-down: choosing an option by visible text, value or index, and
 * reading the selected text.
 */
package com.normeria.testautomation.runtime.mobile.elements;

public interface MobileWebCombo extends DefaultMobileElement {


  void selectItem(String text);


  void selectItemByValue(String value);


  void selectItemByIndex(int index);


  String getValue();
}
