/*
 * Starts WinAppDriver processes and opens WindowsAppiumDriver sessions to them, one per
 * application path or id. getOrCreateDriverFor reuses a session from TestCache's desktop driver
 * map; otherwise createDriverFor launches a process on the host and port chosen by
 * WinAppDriverStartCommand, waits for its status endpoint and connects. Sessions created while
 * TestCache is open are stored in that map and become the current driver, which
 * getCurrentScreenDriver reads back; others are closed by a JVM shutdown hook. The first Root
 * session's URL is kept so attachWindowToRoot can open more sessions on that server.
 */
package com.normeria.testautomation.runtime.drivers;

import com.normeria.krypton.security.commands.SafeCommand;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.core.util.TerminalCommandExecutor;
import com.normeria.testautomation.runtime.core.util.TerminalCommandOut;
import com.normeria.testautomation.runtime.testng.exception.KryptonException;
import com.normeria.testautomation.runtime.testng.exception.desktop.DeveloperModeNotEnabledException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.apache.commons.collections4.MapUtils;
import org.openqa.selenium.NoSuchWindowException;
import org.openqa.selenium.net.UrlChecker;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.UnreachableBrowserException;

public final class DesktopDriverFactory {
    /**
     * Implicit wait in seconds applied to every new application session.
     */
    private static final int IMPLICIT_TIMEOUT = 120;

    public static final String ROOT_APP = "Root";

    /**
     * Static, so it outlives a single test; attachWindowToRoot needs it, and therefore needs a
     * Root session to have been created first.
     */
    private static URL rootDriverUrl;

    public static WindowsAppiumDriver getOrCreateDriverForCurrentApp() {

        return getOrCreateDriverFor((String) TestCache.get("__test.current.desktop.app.path"));
    }

    public static WindowsAppiumDriver getOrCreateDriverFor(String applicationPathOrId) {

        Map<String, WindowsAppiumDriver> drivers = TestCache.getDesktopDriverMap();

        // A hit also marks the cached session as current. The map is filled only while TestCache
        // is open, so with it closed every call starts a new WinAppDriver.
        if (MapUtils.isNotEmpty(drivers) && drivers.containsKey(applicationPathOrId)) {
            WindowsAppiumDriver app = drivers.get(applicationPathOrId);
            setCurrentDesktopAppDriver(app);
            return app;
        }

        return createDriverFor(applicationPathOrId);
    }

    private static WindowsAppiumDriver createDriverFor(String applicationPathOrId) {
        DesiredCapabilities cap = new DesiredCapabilities();
        cap.setCapability("deviceName", "WindowsPC");
        cap.setCapability("app", applicationPathOrId);

        return createDriverFor(cap);
    }

    public static WindowsAppiumDriver createDriverFor(DesiredCapabilities cap) {
        // The app capability serves as the map key and as part of the process name, so both follow
        // the caller's capabilities.
        String applicationPathOrId = (String) cap.getCapability("app");

        WinAppDriverStartCommand winAppCmd = new WinAppDriverStartCommand(applicationPathOrId);
        final int freePort = winAppCmd.getPort();
        final String hostAddress = winAppCmd.getHostAddress();

        // The process is started before the connection attempt below, which polls until the server
        // answers.
        final TerminalCommandOut commandOut = startDriver(applicationPathOrId, winAppCmd);

        // Any failure, including the DeveloperModeNotEnabledException from
        // createLaunchWinAppDriver, reaches the caller wrapped in a KryptonException.
        final WindowsAppiumDriver driver = new Supplier<WindowsAppiumDriver>() {
            @Override
            public WindowsAppiumDriver get() {
                try {
                    URL url = newURL("http://" + hostAddress + ":" + freePort);
                    // The started WinAppDriver needs a moment before it listens.
                    new UrlChecker().waitUntilAvailable(20, TimeUnit.SECONDS, newURL(url + "/status"));

                    WindowsAppiumDriver tmpdr = createLaunchWinAppDriver(url, cap);

                    tmpdr.manage().timeouts().implicitlyWait(IMPLICIT_TIMEOUT, TimeUnit.SECONDS);

                    return tmpdr;
                } catch (Exception e) {
                    Alarm.info("Exception while launching WinappDriver!!!!");
                    throw new KryptonException("Exception while launching WinappDriver : ", e);
                }
            }
        }.get();

        if (TestCache.isOpen()) {
            TestCache.getDesktopDriverMap().put(applicationPathOrId, driver);
            setCurrentDesktopAppDriver(driver);
        } else {
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    System.out.println("ScreenBot driver is shutting down!");
                    // A Root session leaves its application running; other applications are closed
                    // first, then the session is closed and the WinAppDriver process destroyed.
                    if (!"Root".equals(driver.getCapabilities().getCapability("app"))) {
                        System.out.println("ScreenBot is closing applications!");
                        driver.closeApp();
                    }
                    try {
                        driver.close();
                    } catch (NoSuchWindowException e) {
                        //ignore since the window might have been closed
                    }
                    commandOut.destroy();
                }
            });
        }

        return driver;
    }

    private static TerminalCommandOut startDriver(String appName, SafeCommand command) {
        try {
            // The process name embeds the application, so the app Root runs as
            // Desktop-Driver-winappdriver_Root.
            TerminalCommandOut tOut = TerminalCommandExecutor.executeCommand(String.format("Desktop-Driver-winappdriver_%s", appName), command);
            tOut.start();
            return tOut;

        } catch (IOException cause) {
            throw new KryptonException("Failed to enable Developer mode required for desktop Testing", cause);
        }
    }

    public static void setCurrentDesktopAppDriver(WindowsAppiumDriver driver) {
        TestCache.set("__test.current.desktop.app.driver", driver);
    }

    private static WindowsAppiumDriver createLaunchWinAppDriver(URL newURL, DesiredCapabilities cap) {

        // Only the first Root session sets this; later Root sessions leave it pointing at the
        // earlier server.
        if (rootDriverUrl == null && "Root".equals((String) cap.getCapability("app"))) {
            rootDriverUrl = newURL;
        }

        Alarm.info("Launching WinappDriver new url = " + newURL);

        try {
            return new WindowsAppiumDriver(newURL, cap);
        } catch (UnreachableBrowserException driverWasNotUp) {
            Alarm.info("UnreachableBrowserException Exception Occured While Launching WinappDriver.");
            throw new DeveloperModeNotEnabledException(driverWasNotUp);
        } catch (Exception unknown) {
            Alarm.info("unknown Exception Occured While Launching WinappDriver.");
            throw unknown;
        }
    }

    public static WindowsAppiumDriver getOrCreateDriverForRoot() {
        WindowsAppiumDriver driver = getOrCreateDriverFor(ROOT_APP);
        // Repeats the current-driver update because createDriverFor skips it while TestCache is
        // closed.
        setCurrentDesktopAppDriver(driver);
        return driver;
    }

    private static URL newURL(String spec) {
        try {
            return new URL(spec);
        } catch (MalformedURLException invalidUrl) {
            throw new KryptonException("Unable to make URL from " + spec, invalidUrl);
        }
    }

    public static WindowsAppiumDriver getCurrentScreenDriver() {
        return (WindowsAppiumDriver) TestCache.get("__test.current.desktop.app.driver");
    }

    public static WindowsAppiumDriver attachWindowToRoot(String topLevelWindowId) {
        DesiredCapabilities caps = new DesiredCapabilities();
        caps.setCapability("appTopLevelWindow", topLevelWindowId);
        caps.setCapability("deviceName", "WindowsPC");

        // No app capability is set, so this session attaches to the given top-level window through
        // the Root server without starting a process; it is neither stored in the map nor made
        // current.
        return createLaunchWinAppDriver(rootDriverUrl, caps);
    }
}
