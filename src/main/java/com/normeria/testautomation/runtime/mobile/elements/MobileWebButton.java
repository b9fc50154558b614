/*
 * Contract for a button in a mobile web view that exposes a click.
 */
package com.normeria.testautomation.runtime.mobile.elements;

public interface MobileWebButton extends DefaultMobileElement {

  void click();
}
