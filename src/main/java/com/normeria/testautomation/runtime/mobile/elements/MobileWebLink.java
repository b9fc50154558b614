/*
 * Contract for a link in a mobile web view that exposes a click.
 */
package com.normeria.testautomation.runtime.mobile.elements;

public interface MobileWebLink extends DefaultMobileElement {

  void click();
}
