/*
 * Lists supported browsers, each pairing a browser name with a DriverProvider class and an
 * Actionable class. Every constant uses the two-argument constructor, so each handle is
 * Actionable.DEFAULT. get() reflectively creates a new provider from the stored class name and
 * returns that provider's WebDriver. typeOf matches the name exactly, while find matches the
 * capabilities' browser name ignoring case. The name doubles as the key for HasKeyValue, and the
 * provider class name is the value.
 */
package com.normeria.testautomation.runtime.core.api;

import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.normeria.krypton.api.Actionable;
import com.normeria.testautomation.runtime.core.Browser;
import com.normeria.testautomation.runtime.core.HasKeyValue;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.drivers.ChromeDriverProvider;
import com.normeria.testautomation.runtime.drivers.DriverProvider;
import com.normeria.testautomation.runtime.drivers.EdgeDriverProvider;
import com.normeria.testautomation.runtime.drivers.FirefoxDriverProvider;
import com.normeria.testautomation.runtime.drivers.HtmlUnitDriverProvider;
import com.normeria.testautomation.runtime.drivers.IEDriverProvider;
import com.normeria.testautomation.runtime.drivers.OperaDriverProvider;
import com.normeria.testautomation.runtime.drivers.PhantomJSDriverProvider;
import com.normeria.testautomation.runtime.drivers.SafariDriverProvider;
import com.normeria.testautomation.runtime.exception.FailedToSetupWebDriverException;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.remote.DesiredCapabilities;

/**
 * Driver providers for each browser type
 * Mapping is set automatically and you should never have to set this yourself unless you are writing your own driver.
 *
 *
 */
public enum Browsers implements Browser, Supplier<WebDriver>, HasKeyValue {
    CHROME("chrome", ChromeDriverProvider.class),
    IE("internet explorer", IEDriverProvider.class),
    IEXPLORE("iexplore", IEDriverProvider.class),
    FIREFOX("firefox", FirefoxDriverProvider.class),
    OPERA("opera", OperaDriverProvider.class),
    HTMLUNIT("htmlunit", HtmlUnitDriverProvider.class),
    PHANTOMJS("phantomjs", PhantomJSDriverProvider.class),
    SAFARI("safari", SafariDriverProvider.class),
    EDGE("MicrosoftEdge", EdgeDriverProvider.class);

    final String name;
    /**
     * Stores the provider's class name rather than the Class, so the provider is created by name
     * through effectiveDriver() each time get() runs.
     */
    final String defaultDriver;
    final Class<? extends Actionable> handle;

    /**
     * Supplies Actionable.DEFAULT as the handle.
     */
    private Browsers(String name, Class<? extends DriverProvider> defaultDriver) {
        this(name, defaultDriver, Actionable.DEFAULT);
    }

    private Browsers(String name, Class<? extends DriverProvider> defaultDriver, Class<? extends Actionable> handle) {
        this.name = name;
        this.defaultDriver = defaultDriver.getName();
        this.handle = handle;
    }

    @Override
    public WebDriver get() {
        try {


            System.out.println("[Browsers] Driver lookup for " + name + " By " + TestCache.getUuid());
            // A new provider is created on every call, so nothing is shared between drivers from
            // repeated get() calls.
            DriverProvider prodriver = (DriverProvider) Toolbox.newInstance(effectiveDriver());
            System.out.println("[Browsers] Loading driver " + prodriver.getClass().getName());
            return prodriver.get();
        } catch (FailedToSetupWebDriverException t) {
            throw t;
        } catch (Exception t) {
            // Any other exception, including reflection failures, is wrapped with the test UUID
            // appended directly to the message.
            throw new FailedToSetupWebDriverException("Failed to setup browser communication for test case" + TestCache.getUuid(), t);
        }
    }

    /**
     * Utility method to conver the tostring type
     *
     * @throws IllegalArgumentException If illegal browser type is come across.
     */
    public static Browsers typeOf(String browserType) {
        // Exact, case-sensitive match in declaration order. For example, "chrome" returns CHROME,
        // "Chrome" throws IllegalArgumentException, and "iexplore" returns IEXPLORE, which uses
        // the same provider as IE.
        for (Browsers browser : Browsers.values()) {
            if (browser.name.equals(browserType)) {
                return browser;
            }
        }

        throw new IllegalArgumentException("Illegal Browser Type: " + browserType);
    }

    @Override
    public String getBrowserName() {
        return name;
    }

    public String effectiveDriver() {
        return defaultDriver;
    }


    @Override
    public String getKey() {
        return name;
    }

    @Override
    public Object getValue() {
        return defaultDriver;
    }

    @Override
    public Class<? extends Actionable> actionable() {
        return handle;
    }

    /**
     * Find a browser based on the capabilities. If not found then {@link Optional#absent()} is returned.
     */
    public static Optional<Browser> find(final DesiredCapabilities caps) {

        final String browserName = caps.getBrowserName();

        for (Browser b : Browsers.values()) {
            // equalsIgnoreCase, so a capabilities name of "CHROME" finds CHROME. A null name
            // matches no constant, giving absent.
            if (b.getBrowserName().equalsIgnoreCase(browserName)) {
                return Optional.of(b);
            }
        }
        return Optional.absent();
    }

}
