/*
 * Starts a headless PhantomJS driver from the bundled executable on a free port, passing the
 * provider's capabilities unchanged.
 */
package com.normeria.testautomation.runtime.drivers;

import com.google.common.base.Preconditions;

import java.io.File;
import java.net.URL;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.phantomjs.PhantomJSDriver;
import org.openqa.selenium.phantomjs.PhantomJSDriverService;

public class PhantomJSDriverProvider extends AbstractDriverProvider {

  /**
   * {@inheritDoc}
   */
  @Override
  public WebDriver get() {
    URL driverPath = getDriverExecutables().phantomjsFilePath();
    // A missing executable URL fails fast with a NullPointerException carrying "No Supported
    // PhantomJSDriver", before any file work.
    Preconditions.checkNotNull(driverPath, "No Supported PhantomJSDriver");
    File driverFile = makeFileExecutable(driverPath);
    // These prints report the resolved path and whether the file exists and is executable.
    System.out.println("[PhantomJS] Path=" + driverFile.getPath());
    System.out.println("[PhantomJS] exists=" + driverFile.exists());
    System.out.println("[PhantomJS] canExecute" + driverFile.canExecute());
    
    final PhantomJSDriverService service = new PhantomJSDriverService.Builder()
        .usingPhantomJSExecutable(driverFile)
        .usingAnyFreePort()
        .build();
    return new PhantomJSDriver(service, getCapabilities());
  }
}
