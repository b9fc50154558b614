/*
 * Wraps WindowsDriver, with elements typed as WebElement, through nine constructors that each pass
 * their arguments unchanged to the matching superclass constructor. The constructor chosen decides
 * how the session reaches the server: an already built local service, a builder from which one is
 * made, a caller-configured command executor, or a remote server URL, each with an optional custom
 * HTTP client factory.
 */
package com.normeria.testautomation.runtime.drivers;

import io.appium.java_client.service.local.AppiumDriverLocalService;
import io.appium.java_client.service.local.AppiumServiceBuilder;
import io.appium.java_client.windows.WindowsDriver;

import java.net.URL;

import org.openqa.selenium.Capabilities;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.HttpCommandExecutor;
import org.openqa.selenium.remote.http.HttpClient;

public class WindowsAppiumDriver extends WindowsDriver<WebElement> {


    /**
     * Uses an AppiumDriverLocalService the caller has already built.
     */
    public WindowsAppiumDriver(AppiumDriverLocalService service, Capabilities desiredCapabilities) {
        super(service, desiredCapabilities);
    }

    public WindowsAppiumDriver(AppiumDriverLocalService service, HttpClient.Factory httpClientFactory, Capabilities desiredCapabilities) {
        super(service, httpClientFactory, desiredCapabilities);
    }

    /**
     * Takes a service builder; the superclass builds the service from it.
     */
    public WindowsAppiumDriver(AppiumServiceBuilder builder, Capabilities desiredCapabilities) {
        super(builder, desiredCapabilities);
    }

    public WindowsAppiumDriver(AppiumServiceBuilder builder, HttpClient.Factory httpClientFactory, Capabilities desiredCapabilities) {
        super(builder, httpClientFactory, desiredCapabilities);
    }

    @SuppressWarnings("all")
    public WindowsAppiumDriver(Capabilities desiredCapabilities) {
        super(desiredCapabilities);
    }

    @SuppressWarnings("all")
    public WindowsAppiumDriver(HttpClient.Factory httpClientFactory, Capabilities desiredCapabilities) {
        super(httpClientFactory, desiredCapabilities);
    }

    @SuppressWarnings("all")
    public WindowsAppiumDriver(HttpCommandExecutor executor, Capabilities capabilities) {
        super(executor, capabilities);
    }

    /**
     * Targets a server already listening at remoteAddress.
     */
    public WindowsAppiumDriver(URL remoteAddress, Capabilities desiredCapabilities) {
        super(remoteAddress, desiredCapabilities);
    }

    public WindowsAppiumDriver(URL remoteAddress, HttpClient.Factory httpClientFactory, Capabilities desiredCapabilities) {
        super(remoteAddress, httpClientFactory, desiredCapabilities);
    }
}
