/*
 * Connects to a Selenium hub at the URL held in TestCache and returns an augmented RemoteWebDriver
 * with the shared timeouts applied in seconds.
 */
package com.normeria.testautomation.runtime.drivers;

import com.normeria.testautomation.runtime.core.HasTimeouts;
import com.normeria.testautomation.runtime.core.TestCache;

import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.remote.Augmenter;
import org.openqa.selenium.remote.LocalFileDetector;
import org.openqa.selenium.remote.RemoteWebDriver;

public class RemoteDelegate extends AbstractDriverProvider {

  /**
   * {@inheritDoc}
   */
  @Override
  public WebDriver get() {
    final RemoteWebDriver remote = new RemoteWebDriver(getSeleniumHubURL(), getCapabilities());
    // LocalFileDetector makes file paths typed into upload fields be sent from this machine to the
    // remote node.
    remote.setFileDetector(new LocalFileDetector());
    remote.manage().timeouts()
        .pageLoadTimeout(HasTimeouts.Helper.getPageLoadTimeout(), TimeUnit.SECONDS)
        .setScriptTimeout(HasTimeouts.Helper.getScriptTimeout(), TimeUnit.SECONDS)
        .implicitlyWait(HasTimeouts.Helper.getImplicitlyWaitTime(), TimeUnit.SECONDS);
    // Augmenter adds interfaces, such as screenshot support, that the remote session advertises in
    // its capabilities.
    return new Augmenter().augment(remote);
  }

  /**
   * Query the hub url to connect the remote driver
   * @return {@link URL}
   */
  public URL getSeleniumHubURL() {
    return TestCache.getSeleniumHubURL();
  }
}
