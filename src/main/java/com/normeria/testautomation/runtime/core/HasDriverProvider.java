/*
 * Contract for objects that expose the DriverProvider they use.
 */
package com.normeria.testautomation.runtime.core;

import com.normeria.testautomation.runtime.drivers.DriverProvider;

public interface HasDriverProvider {

    DriverProvider getDriverProvider();
}
