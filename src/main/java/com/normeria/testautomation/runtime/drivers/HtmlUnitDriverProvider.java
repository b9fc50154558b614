/*
 * Provides a headless HtmlUnit WebDriver, built from the base provider's capabilities or from
 * HtmlUnit defaults when the base class holds none.
 */
package com.normeria.testautomation.runtime.drivers;

import com.google.common.base.MoreObjects;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.htmlunit.HtmlUnitDriver;
import org.openqa.selenium.remote.DesiredCapabilities;

/**
 * Each get call creates a new driver; nothing is cached here.
 */
public class HtmlUnitDriverProvider extends AbstractDriverProvider {

  /**
   * {@inheritDoc}
   */
  @Override
  public WebDriver get() {
    // Calls the override below, so the defaults also apply when building the driver.
    HtmlUnitDriver driver = new HtmlUnitDriver(getCapabilities());
    // JavaScript is always on: page load checks read document.readyState.
    driver.setJavascriptEnabled(true);
    return driver;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DesiredCapabilities getCapabilities() {
    // Uses HtmlUnit defaults when the base class holds no capabilities.
    return MoreObjects.firstNonNull(super.getCapabilities(), DesiredCapabilities.htmlUnit());
  }
}
