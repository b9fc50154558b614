/*
 * Creates a local WebDriver for whichever browser the configured browser name resolves to, applies
 * the shared timeouts, and optionally wraps the driver to slow every action.
 */
package com.normeria.testautomation.runtime.drivers;

import com.google.common.base.Supplier;
import com.normeria.krypton.webdriver.listener.DelayedWebDriverEventListener;
import com.normeria.testautomation.runtime.core.HasTimeouts;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.api.Browsers;

import java.util.concurrent.TimeUnit;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.events.EventFiringWebDriver;

public class LocalDelegate extends AbstractDriverProvider {

  /**
   {@inheritDoc} 
   */
  @Override
  public WebDriver get() {
    System.out.println("[Browser] Capabilities [" + getCapabilities().toString() + "]");
    // The driver comes from the Browsers value for getBrowserName(), which serves as the Supplier
    // of WebDriver.
    WebDriver driver = driverSupplier()
        .get();
    // All three timeouts are read from HasTimeouts.Helper and interpreted as seconds.
    driver.manage().timeouts()
        .pageLoadTimeout(HasTimeouts.Helper.getPageLoadTimeout(), TimeUnit.SECONDS)
        .setScriptTimeout(HasTimeouts.Helper.getScriptTimeout(), TimeUnit.SECONDS)
        .implicitlyWait(HasTimeouts.Helper.getImplicitlyWaitTime(), TimeUnit.SECONDS);
    // The delay wrapper is added only when a delay is set and positive; a null or zero delay
    // returns the bare driver, while a delay of 500 registers DelayedWebDriverEventListener(500)
    // on an EventFiringWebDriver around it.
    if (null != TestCache.getDelay()) {
      int delay = TestCache.getDelay();
      if (delay > 0) {
        EventFiringWebDriver eventDriven = new EventFiringWebDriver(driver);
        eventDriven.register(new DelayedWebDriverEventListener(delay));
        return eventDriven;
      }
    }
    return driver;
  }

  /**
   * Returns the specific browser supplier
   * @return the supplier of the configured browser
   */
  public Supplier<WebDriver> driverSupplier() {
    return getBrowser();
  }



  /**
   * Get the type of browser
   * @return {@link Browsers}
   */
  public Browsers getBrowser() {
    return Browsers.typeOf(getBrowserName());
  }
}
