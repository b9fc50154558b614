/*
 * Builds a local ChromeDriver session from the capabilities held in TestCache. get first fills in
 * Chrome options when none are present. It then resolves the chromedriver executable through the
 * ServiceLoader-provided DriverExecutables, copies it into the test temp directory as an
 * executable file, and starts it on a free port with a per-execution log file. A missing Chrome
 * browser is reported as ChromeBrowserIsNotInstalledException.
 */
package com.normeria.testautomation.runtime.drivers;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.normeria.testautomation.runtime.core.Capabilities;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.util.FilePathUtils;
import com.normeria.testautomation.runtime.exception.ChromeBrowserIsNotInstalledException;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.remote.CapabilityType;

public class ChromeDriverProvider extends AbstractDriverProvider {

    /**
     * Switches given to Chrome only when setAdditionalCapabilities builds the options;
     * capabilities that already carry goog:chromeOptions do not receive them.
     */
    public static final List<String> CHROME_DEFAULTS = ImmutableList.<String>builder()
            .add("--start-maximized")
            .add("--ignore-certificate-errors")
            .add("--disable-web-security")
            .add("--test-type")
            .add("--disable-extensions")
            .add("--safebrowsing-disable-download-protection")
            .build();

    @Override
    public WebDriver get() {

        // Must run before the driver is created, because it changes the same DesiredCapabilities
        // object that is later passed to ChromeDriver.
        setAdditionalCapabilities();

        // The execution id is prefixed directly, so an id of abc gives a log file named
        // abcchrome.log.
        File logFile = getBrowserLogFile(executionId() + "chrome.log");

        final URL    chromedriverPath = getDriverExecutables().chromeFilePath();

        final String supported        = "No Supported ChromeDriver";
        // A null executable URL fails here with a NullPointerException carrying the message above,
        // before the service builder is reached.
        Preconditions.checkNotNull(chromedriverPath, supported);

        File   chromeExecutable = makeFileExecutable(chromedriverPath);
        System.out.println("[ChromeDriver] Path=" + chromeExecutable.getPath());
        System.out.println("[ChromeDriver] exists=" + chromeExecutable.exists());
        System.out.println("[ChromeDriver] canExecute" + chromeExecutable.canExecute());
        
        ChromeDriverService service = new ChromeDriverService.Builder()
                                              .usingDriverExecutable(chromeExecutable)
                                              .withLogFile(logFile)
                                              .usingAnyFreePort()
                                              .build();

        try {
            return new ChromeDriver(service, getCapabilities());

        } catch (WebDriverException chromeBinary) {
            // Only this message is translated into the dedicated exception; every other
            // WebDriverException is rethrown unchanged.
            if (StringUtils.contains(chromeBinary.getMessage(), "cannot find Chrome binary")) {
                throw new ChromeBrowserIsNotInstalledException(chromeBinary);
            }
            throw chromeBinary;
        }
    }

    protected void setAdditionalCapabilities() {
        if (getCapabilities() != null) {

            // Options are added only when none exist yet, so options supplied by a caller or
            // subclass are kept, and repeated calls do not add arguments twice.
            if (getCapabilities().getCapability("goog:chromeOptions") == null) {

                HashMap<String, Object> chromePrefs = new HashMap<>();
                chromePrefs.put("profile.default_content_settings.popups", 0);
                // Downloads go to a subfolder named after the test UUID under the download
                // directory, keeping each execution's files apart.
                chromePrefs.put("download.default_directory", FilePathUtils.pathOf(Toolbox.Directories.Download.get(), TestCache.getUuid()).toString());
                System.out.println("[ChromeDriverProvider] Opened file download folder " + FilePathUtils.pathOf(Toolbox.Directories.Download.get(), TestCache.getUuid()).toString());
                chromePrefs.put("safebrowsing.enabled", "true");
                chromePrefs.put("profile.default_content_setting_values.plugins", 1);
                chromePrefs.put("profile.content_settings.plugin_whitelist.adobe-flash-player", 1);
                chromePrefs.put("profile.content_settings.exceptions.plugins.*,*.per_resource.adobe-flash-player", 1);
                ChromeOptions options = new ChromeOptions();
                options.addArguments(CHROME_DEFAULTS);

                // set locale
                if (Objects.nonNull(getCapabilities().getCapability(Capabilities.CAPABILITIES))) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> capabilityMap = (Map<String, Object>) getCapabilities().getCapability(Capabilities.CAPABILITIES);
                    // The locale is looked up in the map stored under Capabilities.CAPABILITIES by
                    // the trimmed Locale setting key and becomes a Chrome argument, for example
                    // --lang=de-DE.
                    options.addArguments("--lang=" + (String) capabilityMap.get(Capabilities.BROWSER_SETTINGS.Locale.value().trim()));
                }
                options.setExperimentalOption("prefs", chromePrefs);
                getCapabilities().setCapability(CapabilityType.ACCEPT_SSL_CERTS, true);
                // Storing the options under this key is also what makes the check above skip any
                // later call.
                getCapabilities().setCapability("goog:chromeOptions", options);
            }
        }
    }
}
