package com.normeria.testautomation.runtime.core;

import com.normeria.krypton.api.Actionable;

/**
 * Implementations name the Actionable class used with this browser.
 */
public interface Browser extends HasBrowserName {
    /**
     * Compile time class usage fetch
     */
    Class<? extends Actionable> actionable();
}
