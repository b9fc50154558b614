/*
 * Static holder for the recorder's shared state: one element registry, three regexes that split a
 * simulator list entry, and the single current mobile driver. The driver is a plain static field
 * with no synchronisation. setDriver replaces it without quitting the previous one, and
 * destroyDriver quits it and clears it.
 */
package com.normeria.testautomation.runtime.mobile.pagebot;

import com.normeria.testautomation.runtime.mobile.pagebot.registry.ElementRegistry;
import com.normeria.testautomation.runtime.mobile.pagebot.registry.ElementRegistryImpl;

import io.appium.java_client.MobileDriver;

import java.util.regex.Pattern;

/**
 * State shared by the Mobile Bot: the element registry, the patterns that split a simulator list
 * entry such as "iPhone 8 (13.3) [UDID]", and the driver of the recorder's Appium session.
 */
public final class PageContent
{

    /**
     * The whole match is the device name before the first bracket, for example "iPhone 8".
     */
    public static final Pattern BRACKET = Pattern.compile("^[^(\\[]*[^(\\[\\s]");

    /**
     * Group 1 is the text in round brackets, the OS version, for example "13.3".
     */
    public static final Pattern WITHIN_BRACKETS = Pattern.compile("\\(([^)]*)\\)");

    /**
     * Group 1 is the text in square brackets, the udid.
     */
    public static final Pattern UDID_BRACKET = Pattern.compile("\\[([^\\]]*)\\]");

    /**
     * One registry for the whole run; every parser PageController creates registers its elements
     * into it.
     */
    public static final ElementRegistry ELEMENT_REGISTRY = new ElementRegistryImpl();

    private static MobileDriver driver;

    /**
     * Private, so the class is used only through its static members.
     */
    private PageContent()
    {
    }

    public static MobileDriver getDriver()
    {
        return driver;
    }

    public static void setDriver(MobileDriver mobileDriver)
    {
        driver = mobileDriver;
    }

    /**
     * Ends the recorder's Appium session, if one is open.
     */
    public static void destroyDriver()
    {
        if (driver != null)
        {
            driver.quit();
            // Cleared after quit, so a second call does nothing.
            driver = null;
        }
    }
}
