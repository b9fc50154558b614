/*
 * Creates a local Edge WebDriver for Windows 10, choosing the bundled driver executable that
 * matches the machine's OS build number. get() marks the shared capabilities as MicrosoftEdge on
 * WIN10 and resolves the build-specific driver file. It then starts an EdgeDriverService on a free
 * port that logs to a per-execution file, and merges the capabilities into the EdgeOptions given
 * to the new driver. getCapabilities() supplies Edge defaults when the base provider holds none.
 */
package com.normeria.testautomation.runtime.drivers;

import com.google.common.base.MoreObjects;
import com.normeria.testautomation.runtime.core.util.OS;

import java.io.File;
import java.net.URL;

import org.openqa.selenium.Platform;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.edge.EdgeDriver;
import org.openqa.selenium.edge.EdgeDriverService;
import org.openqa.selenium.edge.EdgeOptions;
import org.openqa.selenium.remote.DesiredCapabilities;

public class EdgeDriverProvider extends AbstractDriverProvider {


  /**
   * {@inheritDoc}
   */
  @Override
  public WebDriver get() {
    // All five build-specific driver URLs are read up front, though only the one matching the OS
    // build is used.
    final URL edge10240DriverPath = getDriverExecutables().edge10240FilePath();
    final URL gedge10586FilePath = getDriverExecutables().edge10586FilePath();
    final URL edge14393FilePath = getDriverExecutables().edge14393FilePath();
    final URL edge15063FilePath = getDriverExecutables().edge15063FilePath();
    final URL edge16299FilePath = getDriverExecutables().edge16299FilePath();

    final File logFile = getBrowserLogFile(executionId() + "_edge.log");

    getCapabilities().setBrowserName("MicrosoftEdge");
    getCapabilities().setPlatform(Platform.WIN10);
    getCapabilities().setCapability("browser_name", "MicrosoftEdge");
    getCapabilities().setCapability("javascript_enabled", true);

    // The build string must be non-null, since a switch on a null String throws
    // NullPointerException; for example "15063" selects edge15063FilePath, while any unlisted
    // build leaves adp null.
    String osBuild = new OS().getOSBuildVersion();

    File adp = null;
    switch (osBuild) {
      case "10240":
        adp = makeFileExecutable(edge10240DriverPath);
        break;
      case "10586":
        adp = makeFileExecutable(gedge10586FilePath);
        break;
      case "14393":
        adp = makeFileExecutable(edge14393FilePath);
        break;
      case "15063":
        adp = makeFileExecutable(edge15063FilePath);
        break;
      case "16299":
        adp = makeFileExecutable(edge16299FilePath);
        break;
    }

    try {
      // Other builds fall back to the builder's default driver lookup.
      final EdgeDriverService.Builder builder = new EdgeDriverService.Builder();
      if (adp != null) {
        builder.usingDriverExecutable(adp);
      }
      final EdgeDriverService service = builder
          .withLogFile(logFile)
          .usingAnyFreePort()
          .build();
      EdgeOptions options = new EdgeOptions();
      options.merge(getCapabilities());

      EdgeDriver ed = new EdgeDriver(service, options);
      return ed;
    } catch (NoSuchMethodError e) {
      return null;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DesiredCapabilities getCapabilities() {
    // Returns the base provider's capabilities when set, otherwise Selenium's Edge defaults.
    return MoreObjects.firstNonNull(super.getCapabilities(), DesiredCapabilities.edge());
  }


  protected void setProfileToCapabilities() {
    EdgeOptions edgeOptions = new EdgeOptions();

    getCapabilities().setBrowserName("MicrosoftEdge");
    getCapabilities().setPlatform(Platform.WIN10);

    edgeOptions.merge(getCapabilities());
  }

}
