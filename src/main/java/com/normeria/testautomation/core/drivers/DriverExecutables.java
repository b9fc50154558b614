/*
 * Each method returns the location of one driver executable. Helper.get picks the implementation
 * at run time through ServiceLoader.
 */
package com.normeria.testautomation.core.drivers;

import java.net.URL;
import java.util.ServiceLoader;

/**
 * Service that tells where the driver executables are. Implementations are registered under
 * META-INF/services and found with ServiceLoader. A null URL means the driver is not available.
 */
public interface DriverExecutables {

    URL chromeFilePath();

    URL gecko32FilePath();

    URL gecko64FilePath();

    URL ieFilePath();

    URL edge10240FilePath();

    URL edge10586FilePath();

    URL edge14393FilePath();

    URL edge15063FilePath();

    URL edge16299FilePath();

    URL phantomjsFilePath();

    /**
     * @return a zip containing WinAppDriver.exe
     */
    URL winAppDriverFilePath();

    static class Helper {

        /**
         * The first registered service wins; none registered throws NoSuchElementException.
         */
        public static DriverExecutables get() {
            // ServiceLoader.load uses the thread context class loader, and each call builds a new
            // loader, so every get() creates a fresh provider instance. "First" follows the order
            // of the service entries on the class path.
            return ServiceLoader.load(DriverExecutables.class).iterator().next();
        }
    }
}
