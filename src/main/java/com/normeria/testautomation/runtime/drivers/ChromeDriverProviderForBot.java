/*
 * Chrome provider for the bot tools that builds its own capabilities instead of using TestCache's
 * and loads at most one extension, chosen by PageBot.selectedBot. The capabilities are built on
 * the first getCapabilities call and cached in the instance, so the bot selection is read only
 * once. Because they already hold goog:chromeOptions, the inherited setAdditionalCapabilities
 * leaves them untouched, and the inherited get uses them with a log file named PageBotchrome.log.
 */
package com.normeria.testautomation.runtime.drivers;

import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.main.PageBot;

import java.io.File;
import java.net.URL;

import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.remote.CapabilityType;
import org.openqa.selenium.remote.DesiredCapabilities;

public class ChromeDriverProviderForBot extends ChromeDriverProvider {

    public static final String EXTENSION_PATH = "/drivers/chrome/chrome_pagebot_ext.crx";
    public static final String RECORDER_EXTENSION_PATH = "/drivers/chrome/pagebot_recorder.crx";
	public static final String SERVICE_RECORDER_EXTENSION_PATH = "/drivers/chrome/service_recorder.crx";
    /**
     * Null until the first getCapabilities call; after that the same object is returned every
     * time.
     */
    private DesiredCapabilities capabilities = null;

    @Override
    public DesiredCapabilities getCapabilities() {

        if (null == capabilities) {

            DesiredCapabilities caps = DesiredCapabilities.chrome();
            ChromeOptions options = new ChromeOptions();
            File extensionFile = null;
            switch (PageBot.selectedBot) {
                case PageBot:
                	URL locator = Toolbox.getResource(EXTENSION_PATH);
                    // The .crx resource is copied out through makeFileExecutable into the test
                    // temp directory, because ChromeOptions.addExtensions takes a File rather than
                    // a URL.
                    extensionFile =  makeFileExecutable(locator);
                    options.addExtensions(extensionFile);
                    Alarm.info("[ChromeDriverProviderForBot] Loaded PageBot Chrome Extension ");
                    break;
                case Recorder:
                	URL locatorRecorder = Toolbox.getResource(RECORDER_EXTENSION_PATH);
					extensionFile = makeFileExecutable(locatorRecorder);
					options.addExtensions(extensionFile);
					Alarm.info("[ChromeDriverProviderForBot] Loaded Recorder Chrome Extension ");
                    break;
                case ServiceRecorder:
                	URL locatorServiceRecorder = Toolbox.getResource(SERVICE_RECORDER_EXTENSION_PATH);
					extensionFile = makeFileExecutable(locatorServiceRecorder);
					options.addExtensions(extensionFile);
					Alarm.info("[ChromeDriverProviderForBot] Loaded Service Recorder Chrome Extension ");
                    break;
                // Any other selection starts Chrome with no extension.
                default:
                	// None selected
            }

            // The bots read and write the page's sessionStorage; Selenium 3.6 maps those calls to
            // a broken script under the W3C protocol, so the legacy protocol is asked for.
            options.setExperimentalOption("w3c", false);
            // Only these two switches are set here, not the parent's full CHROME_DEFAULTS list.
            options.addArguments("--disable-web-security");
            options.addArguments("--start-maximized");
            caps.setCapability(CapabilityType.ACCEPT_SSL_CERTS, true);
            caps.setCapability("goog:chromeOptions", options);

            capabilities = caps;
        }

        return capabilities;
    }

    @Override
    public String executionId() {
        // Fixed id used in place of the TestCache UUID, so every bot session writes to the same
        // log file name.
        return "PageBot";
    }
}
