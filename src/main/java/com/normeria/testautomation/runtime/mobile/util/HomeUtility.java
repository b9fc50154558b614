/*
 * Finds the Android SDK location and the user's home directory for building command and file
 * paths. Android home comes from the android.home setting, and then from the ANDROID_HOME
 * environment variable.
 */
package com.normeria.testautomation.runtime.mobile.util;

import com.normeria.testautomation.runtime.core.Toolbox;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;

public final class HomeUtility {

    private HomeUtility() {
    }

    public static String getAndroidHomeLocation() {
        String androidHome = Toolbox.getConfiguration().getString("android.home");
        if (StringUtils.isEmpty(androidHome)) {
            androidHome = System.getenv("ANDROID_HOME");
        }
        // If the value is empty in both places, a NullPointerException is thrown instead of
        // returning an empty path.
        if (StringUtils.isEmpty(androidHome)) {
            throw new NullPointerException("Android Home not found");
        }
        return androidHome;
    }

    public static String getUserHomeFolderLocation() {
        String userLocalAvdFolderLocation;
        // Windows uses the user.home system property. Other systems use the HOME environment
        // variable, which gives null when unset.
        if (SystemUtils.IS_OS_WINDOWS) {
            userLocalAvdFolderLocation = System.getProperty("user.home");
        } else {
            userLocalAvdFolderLocation = System.getenv("HOME");
        }
        return userLocalAvdFolderLocation;
    }
}
