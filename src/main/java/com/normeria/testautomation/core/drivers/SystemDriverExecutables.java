/*
 * Builds file URLs from fixed or configured paths without checking that the files exist, so a
 * non-null result can still point at nothing.
 */
package com.normeria.testautomation.core.drivers;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Driver executables installed on the host by the system's packages: only chromedriver, at
 * /usr/bin/chromedriver, and the WinAppDriver zip a setting names. Every other driver is not available here and is
 * null.
 */
public class SystemDriverExecutables implements DriverExecutables {

    public static final String CHROMEDRIVER = "/usr/bin/chromedriver";

    @Override
    public URL chromeFilePath() {
        try {
            // Yields file:/usr/bin/chromedriver. The checked MalformedURLException is rethrown
            // unchecked, so callers need no try block.
            return new URL("file", "", CHROMEDRIVER);
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public URL gecko32FilePath() {
        // Null is the interface's signal that this driver is unavailable, so callers must check
        // for null before using the result.
        return null;
    }

    @Override
    public URL gecko64FilePath() {
        return null;
    }

    @Override
    public URL ieFilePath() {
        return null;
    }

    @Override
    public URL edge10240FilePath() {
        return null;
    }

    @Override
    public URL edge10586FilePath() {
        return null;
    }

    @Override
    public URL edge14393FilePath() {
        return null;
    }

    @Override
    public URL edge15063FilePath() {
        return null;
    }

    @Override
    public URL edge16299FilePath() {
        return null;
    }

    @Override
    public URL phantomjsFilePath() {
        return null;
    }

    /**
     * The zip named by the system property winappdriver.zip, else null.
     */
    @Override
    public URL winAppDriverFilePath() {
        // The property is read on every call, so setting it later changes later results. toURI
        // resolves a relative path against the working directory and turns it into an absolute
        // file URL.
        String zip = System.getProperty("winappdriver.zip");
        try {
            return zip == null ? null : new File(zip).toURI().toURL();
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }
}
