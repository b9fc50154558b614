/*
 * Extends Appium's AndroidDriver, passing every superclass constructor through unchanged and
 * adding a toString that shows the platform and automation name. Only the HttpCommandExecutor
 * constructor installs TaasJsonToMobileElementConverter. Drivers made by any other constructor
 * keep the superclass's element converter, and that includes the URL constructor that
 * TaasAndroidDriverProvider uses.
 */
package com.normeria.testautomation.runtime.mobile.driver;

import com.normeria.testautomation.runtime.mobile.internal.TaasJsonToMobileElementConverter;

import io.appium.java_client.android.AndroidDriver;
import io.appium.java_client.service.local.AppiumDriverLocalService;
import io.appium.java_client.service.local.AppiumServiceBuilder;

import java.net.URL;

import org.openqa.selenium.Capabilities;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.HttpCommandExecutor;
import org.openqa.selenium.remote.http.HttpClient;

public class TaasAndroidDriver<T extends WebElement> extends AndroidDriver<T> {

    /**
     * This is the only constructor that changes element conversion, so use it when found elements
     * must go through the project converter.
     */
    public TaasAndroidDriver(HttpCommandExecutor executor, Capabilities capabilities){
      super( executor, capabilities );
      // Runs after super returns and replaces the converter the superclass set up; the new driver
      // is passed as both converter arguments.
      setElementConverter(new TaasJsonToMobileElementConverter( this, this ));
    }


    /**
     * Remote-hub constructor used by TaasAndroidDriverProvider; it keeps the superclass converter.
     */
    public TaasAndroidDriver(URL remoteAddress, Capabilities desiredCapabilities) {
        super(remoteAddress, desiredCapabilities);
    }

    public TaasAndroidDriver(URL remoteAddress, HttpClient.Factory httpClientFactory, Capabilities desiredCapabilities) {
        super(remoteAddress, httpClientFactory, desiredCapabilities);
    }

    public TaasAndroidDriver(AppiumDriverLocalService service, Capabilities desiredCapabilities) {
        super(service, desiredCapabilities);
    }

    public TaasAndroidDriver(AppiumDriverLocalService service, HttpClient.Factory httpClientFactory, Capabilities desiredCapabilities) {
        super(service, httpClientFactory, desiredCapabilities);
    }

    public TaasAndroidDriver(AppiumServiceBuilder builder, Capabilities desiredCapabilities) {
        super(builder, desiredCapabilities);
    }

    public TaasAndroidDriver(AppiumServiceBuilder builder, HttpClient.Factory httpClientFactory, Capabilities desiredCapabilities) {
        super(builder, httpClientFactory, desiredCapabilities);
    }

    public TaasAndroidDriver(HttpClient.Factory httpClientFactory, Capabilities desiredCapabilities) {
        super(httpClientFactory, desiredCapabilities);
    }

    public TaasAndroidDriver(Capabilities desiredCapabilities) {
        super(desiredCapabilities);
    }

    /**
     * Prints the platform, then a colon and a space, then the automation name; for example,
     * platform Android with automation name X gives "Android: X".
     */
    @Override
    public String toString() {
        return String.format("%s: %s", getPlatformName(), getAutomationName());
    }
}
