/*
 * Creates a local SafariDriver from the provider's capabilities, using Selenium's Safari defaults
 * when the base provider has none.
 */
package com.normeria.testautomation.runtime.drivers;

import com.google.common.base.MoreObjects;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.safari.SafariDriver;

public class SafariDriverProvider extends AbstractDriverProvider {

  /**
   * {@inheritDoc}
   */
  @Override
  public WebDriver get() {
    return new SafariDriver(getCapabilities());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DesiredCapabilities getCapabilities() {
    return MoreObjects.firstNonNull(super.getCapabilities(), DesiredCapabilities.safari());
  }
}
