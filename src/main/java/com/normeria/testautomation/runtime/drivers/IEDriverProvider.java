/*
 * Starts a local Internet Explorer WebDriver from the bundled IE driver executable. get() first
 * relaxes protected-mode and zoom checks, ignores unexpected alerts and turns off native events in
 * the shared capabilities. It then makes the driver file executable, publishes its path in the
 * webdriver.ie.driver system property, and starts a service that logs at TRACE level to a
 * per-execution file.
 */
package com.normeria.testautomation.runtime.drivers;

import java.io.File;
import java.net.URL;

import org.openqa.selenium.UnexpectedAlertBehaviour;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.ie.InternetExplorerDriver;
import org.openqa.selenium.ie.InternetExplorerDriverLogLevel;
import org.openqa.selenium.ie.InternetExplorerDriverService;

public class IEDriverProvider extends AbstractDriverProvider {

  /**
   * {@inheritDoc}
   */
  @Override
  public WebDriver get() {
    getCapabilities().setCapability("ignoreProtectedModeSettings", true);
    getCapabilities().setCapability("unexpectedAlertBehaviour", UnexpectedAlertBehaviour.IGNORE);
    getCapabilities().setCapability("ignoreZoomSetting", true);
    getCapabilities().setCapability("nativeEvents", false);

    final File logFile = getBrowserLogFile(executionId() + "IEx32.log");
    final URL ieDriver = getDriverExecutables().ieFilePath();
    final File ieExecutable = makeFileExecutable(ieDriver);
    // The system property and the service builder both point at the same executable; the three
    // prints report whether it exists, whether it is executable, and what the property now holds.
    System.setProperty("webdriver.ie.driver", ieExecutable.getAbsolutePath());
    System.out.println("ieExecutable.exists() " + ieExecutable.exists());
    System.out.println("ieExecutable.canExecute() " + ieExecutable.canExecute());
    System.out.println("System.getProperty(InternetExplorerDriverService.IE_DRIVER_EXE_PROPERTY)  " + System
        .getProperty(InternetExplorerDriverService.IE_DRIVER_EXE_PROPERTY));

    final InternetExplorerDriverService service = new InternetExplorerDriverService.Builder()
        .withLogFile(logFile)
        .withLogLevel(InternetExplorerDriverLogLevel.TRACE)
        .usingDriverExecutable(ieExecutable)
        .build();

    final InternetExplorerDriver internetExplorerDriver = new InternetExplorerDriver(service, getCapabilities());
    internetExplorerDriver.manage().window().maximize();

    return internetExplorerDriver;
  }
}
