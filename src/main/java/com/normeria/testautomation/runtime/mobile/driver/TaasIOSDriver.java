/*
 * Extends Appium's IOSDriver, passing every superclass constructor through unchanged and adding a
 * toString that shows the platform and automation name. Only the HttpCommandExecutor constructor
 * installs TaasJsonToMobileElementConverter. Drivers made by any other constructor keep the
 * superclass's element converter, and that includes the URL constructor that TaasIOSDriverProvider
 * uses.
 */
package com.normeria.testautomation.runtime.mobile.driver;

import com.normeria.testautomation.runtime.mobile.internal.TaasJsonToMobileElementConverter;

import io.appium.java_client.ios.IOSDriver;
import io.appium.java_client.service.local.AppiumDriverLocalService;
import io.appium.java_client.service.local.AppiumServiceBuilder;

import java.net.URL;

import org.openqa.selenium.Capabilities;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.HttpCommandExecutor;
import org.openqa.selenium.remote.http.HttpClient;

public class TaasIOSDriver<T extends WebElement> extends IOSDriver<T> {

    /**
     * This is the only constructor that changes element conversion, so use it when found elements
     * must go through the project converter.
     */
    public TaasIOSDriver(HttpCommandExecutor executor, Capabilities capabilities){
        super( executor, capabilities );
        // Runs after super returns and replaces the converter the superclass set up; the new
        // driver is passed as both converter arguments.
        setElementConverter(new TaasJsonToMobileElementConverter( this, this ));
    }


    /**
     * Remote-hub constructor used by TaasIOSDriverProvider; it keeps the superclass converter.
     */
    public TaasIOSDriver(URL remoteAddress, Capabilities desiredCapabilities) {
        super(remoteAddress, desiredCapabilities);
    }

    public TaasIOSDriver(URL remoteAddress, HttpClient.Factory httpClientFactory, Capabilities desiredCapabilities) {
        super(remoteAddress, httpClientFactory, desiredCapabilities);
    }

    public TaasIOSDriver(AppiumDriverLocalService service, Capabilities desiredCapabilities) {
        super(service, desiredCapabilities);
    }

    public TaasIOSDriver(AppiumDriverLocalService service, HttpClient.Factory httpClientFactory, Capabilities desiredCapabilities) {
        super(service, httpClientFactory, desiredCapabilities);
    }

    public TaasIOSDriver(AppiumServiceBuilder builder, Capabilities desiredCapabilities) {
        super(builder, desiredCapabilities);
    }

    public TaasIOSDriver(AppiumServiceBuilder builder, HttpClient.Factory httpClientFactory, Capabilities desiredCapabilities) {
        super(builder, httpClientFactory, desiredCapabilities);
    }

    public TaasIOSDriver(HttpClient.Factory httpClientFactory, Capabilities desiredCapabilities) {
        super(httpClientFactory, desiredCapabilities);
    }

    public TaasIOSDriver(Capabilities desiredCapabilities) {
        super(desiredCapabilities);
    }

    /**
     * Prints the platform, then a colon and a space, then the automation name; for example,
     * platform iOS with automation name X gives "iOS: X".
     */
    @Override
    public String toString() {
        return String.format("%s: %s", getPlatformName(), getAutomationName());
    }
}
