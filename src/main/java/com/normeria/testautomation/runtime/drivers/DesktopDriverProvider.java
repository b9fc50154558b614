/*
 * Provider for a Windows desktop application: each get call opens a new WinAppDriver-backed
 * session through DesktopDriverFactory.createDriverFor and bypasses the cached sessions.
 */
package com.normeria.testautomation.runtime.drivers;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.remote.DesiredCapabilities;

public class DesktopDriverProvider extends AbstractDriverProvider {

    private String applicationPathOrId;

    public DesktopDriverProvider(String applicationPathOrId) {
        this.applicationPathOrId = applicationPathOrId;
    }

    @Override
    public WebDriver get() {
        return DesktopDriverFactory.createDriverFor(getCapabilities());
    }

    @Override
    public DesiredCapabilities getCapabilities() {
        // Built fresh on each call from the stored path or id, so the shared TestCache
        // capabilities are not used.
        DesiredCapabilities ds = new DesiredCapabilities();
        ds.setBrowserName("WindowsDesktop");
        ds.setCapability("app", applicationPathOrId);
        return ds;
    }
}
