/*
 * Starts a local Firefox WebDriver through geckodriver, preferring the 64-bit driver and falling
 * back to the 32-bit one when no session can be created. Before the driver starts,
 * setProfileToCapabilities builds a FirefoxProfile with download, safe-browsing, start-page and
 * locale preferences. It wraps that profile in FirefoxOptions and stores it under
 * moz:firefoxOptions in the shared capabilities, which are then copied into the options passed to
 * the driver. Both attempts reuse the same options and per-execution log file, and the driver that
 * starts is maximized before being returned.
 */
package com.normeria.testautomation.runtime.drivers;

import com.google.common.base.MoreObjects;
import com.normeria.testautomation.runtime.core.Capabilities;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.util.FilePathUtils;

import java.io.File;
import java.net.URL;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.io.FilenameUtils;
import org.openqa.selenium.SessionNotCreatedException;
import org.openqa.selenium.UnexpectedAlertBehaviour;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.firefox.FirefoxOptions;
import org.openqa.selenium.firefox.FirefoxProfile;
import org.openqa.selenium.firefox.GeckoDriverService;
import org.openqa.selenium.remote.DesiredCapabilities;

public class FirefoxDriverProvider extends AbstractDriverProvider {

  /**
   * {@inheritDoc}
   */
  @Override
  public WebDriver get() {
    final URL gecko32DriverPath = getDriverExecutables().gecko32FilePath();
    final URL gecko64DriverPath = getDriverExecutables().gecko64FilePath();
    final File logFile = getBrowserLogFile(executionId() + "_firefox.log");
    //Try with 64 bit Geckodriver and 64 bit Firefox
    GeckoDriverService service64 = new GeckoDriverService.Builder()
        .usingDriverExecutable(makeFileExecutable(gecko64DriverPath))
        .withLogFile(logFile)
        .usingAnyFreePort().build();

    // Must run before the FirefoxOptions below are built from the capabilities, or the profile
    // would not be part of them.
    setProfileToCapabilities();
    FirefoxOptions options = new FirefoxOptions(getCapabilities());

    try {
      FirefoxDriver driver = new FirefoxDriver(service64, options);
      // The printed version is the driver file's base name, without directory or extension.
      System.out
          .println("[Browser] Gecko Driver Version = " + FilenameUtils.getBaseName(gecko64DriverPath.getPath()) + "(64-bit)");
      driver.manage().window().maximize();
      return driver;
    } catch (SessionNotCreatedException e) {
      System.out.println("[Browser] Firefox 64-bit not found trying with 32-bit .....");
      GeckoDriverService service32 = new GeckoDriverService.Builder()
          .usingDriverExecutable(makeFileExecutable(gecko32DriverPath))
          .withLogFile(logFile)
          .usingAnyFreePort()
          .build();
      System.out
          .println("[Browser] Gecko Driver Version = " + FilenameUtils.getBaseName(gecko32DriverPath.getPath()) + "(32-bit)");
      FirefoxDriver driver = new FirefoxDriver(service32, options);
      driver.manage().window().maximize();
      return driver;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DesiredCapabilities getCapabilities() {
    // Falls back to Selenium's Firefox defaults when the base provider has no capabilities.
    return MoreObjects.firstNonNull(super.getCapabilities(), DesiredCapabilities.firefox());
  }

  /**
   * Builds the FirefoxProfile adding all required preferences
   *
   * @return {@link FirefoxProfile} object with all required preferences
   */
  protected FirefoxProfile firefoxProfile() {
    FirefoxProfile firefoxProfile = new FirefoxProfile();
    firefoxProfile.setPreference("browser.download.folderList", 2);
    firefoxProfile.setPreference("browser.download.manager.showWhenStarting", false);
    firefoxProfile.setPreference("browser.safebrowsing.enabled", false);
    firefoxProfile.setPreference("browser.safebrowsing.malware.enabled", false);
    firefoxProfile.setPreference("browser.safebrowsing.remotelookups", false);
    firefoxProfile.setPreference("browser.shell.checkDefaultBrowser", false);
    firefoxProfile.setPreference("browser.startup.homepage", "about:blank");
    firefoxProfile.setPreference("dom.ipc.plugins.enabled.libflashplayer.so", "true");
    firefoxProfile.setPreference("unexpectedAlertBehaviour", String.valueOf(UnexpectedAlertBehaviour.IGNORE));
    // Downloads go to a per-test folder named by the test UUID under the shared download
    // directory, and the MIME types listed below are saved there without a dialog.
    firefoxProfile.setPreference("browser.download.dir",
        FilePathUtils.pathOf(Toolbox.Directories.Download.get(), TestCache.getUuid()).toString());
    System.out.println(
        "[FirefoxDriverProvider] Opened file download folder " + FilePathUtils.pathOf(Toolbox.Directories.Download.get(), TestCache.getUuid())
            .toString());
    firefoxProfile.setPreference("browser.helperApps.neverAsk.saveToDisk",
        "text/csv,application/x-msexcel,application/excel,application/x-excel,application/vnd.ms-excel,application/zip,text/html,text/plain,application/msword,application/xml,application/EDI-X12");

    // Locale is applied only when a nested capabilities map is present; its Locale entry, looked
    // up by the trimmed key, is cast to String and becomes the accept-language list, so a
    // non-String value there throws ClassCastException.
    if (Objects.nonNull(getCapabilities().getCapability(Capabilities.CAPABILITIES))) {
      // Set browser locale based on browser language
      Map<String, Object> capabilityMap = (Map<String, Object>) getCapabilities().getCapability(Capabilities.CAPABILITIES);
      firefoxProfile
          .setPreference("intl.accept_languages", (String) capabilityMap.get(Capabilities.BROWSER_SETTINGS.Locale.value().trim()));
    }
    return firefoxProfile;
  }


  /**
   * Each call builds a fresh profile and replaces any earlier moz:firefoxOptions value in the
   * capabilities.
   */
  protected void setProfileToCapabilities() {
    FirefoxOptions firefoxOptions = new FirefoxOptions();
    firefoxOptions.setProfile(firefoxProfile());

    getCapabilities().setCapability("moz:firefoxOptions", firefoxOptions);
  }
}
