/*
 * Checks the desktop-testing prerequisites in a fixed order, so the developer-mode check runs only
 * after the Windows 10 check has returned normally.
 */
package com.normeria.testautomation.runtime.desktop;

import com.normeria.testautomation.runtime.testng.exception.desktop.DeveloperModeNotEnabledException;
import com.normeria.testautomation.runtime.testng.exception.desktop.Windows10RequiredException;

public class DesktopTesting {

    public static class Prerequisites {
        public static final void check() {
            Windows10RequiredException.Helper.ensureCurrentOsIsWindows10();
            DeveloperModeNotEnabledException.Helper.ensureDeveloperModeIsEnabled();
        }
    }
}
