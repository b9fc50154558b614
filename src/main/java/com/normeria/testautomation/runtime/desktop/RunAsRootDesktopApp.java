/*
 * Runs a callable while the Root application's desktop driver is the current one, then restores
 * the driver that was current before; exec uses try-with-resources, so the restore also happens
 * when the callable throws.
 */
package com.normeria.testautomation.runtime.desktop;

import com.normeria.testautomation.runtime.drivers.DesktopDriverFactory;
import com.normeria.testautomation.runtime.drivers.WindowsAppiumDriver;

import java.util.concurrent.Callable;

public class RunAsRootDesktopApp {

    public static <T> T exec(Callable<T> procedure) throws Exception {
        try (AutoCloseable session  = openRootDeskAppSession()) {
            return procedure.call();
        }
    }

    public static RootDeskAppSession openRootDeskAppSession() {
        return RootDeskAppSession.start();
    }

    public static class RootDeskAppSession implements AutoCloseable {
        /**
         * Field initializers run before the constructor body, so this captures the current driver
         * before the Root driver replaces it; a null captured here is restored as null.
         */
        private final WindowsAppiumDriver before = DesktopDriverFactory.getCurrentScreenDriver();

        RootDeskAppSession() {
            DesktopDriverFactory.getOrCreateDriverForRoot();
        }

        static RootDeskAppSession start() {
            return new RootDeskAppSession();
        }

        @Override
        public void close() throws Exception {
            DesktopDriverFactory.setCurrentDesktopAppDriver(before);
        }
    }
}
