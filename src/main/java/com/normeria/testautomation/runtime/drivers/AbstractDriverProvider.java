package com.normeria.testautomation.runtime.drivers;

import com.normeria.testautomation.core.drivers.DriverExecutables;
import com.normeria.testautomation.runtime.core.HasBrowserName;
import com.normeria.testautomation.runtime.core.HasCapabilities;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.Toolbox;

import java.io.File;
import java.net.URL;
import java.nio.file.Path;
import java.util.ServiceLoader;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.remote.Augmenter;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.RemoteWebDriver;

/**
 * Parent of Browser Specific Driver Providers
 */
public abstract class AbstractDriverProvider implements DriverProvider, HasBrowserName, HasCapabilities {

    /**
     * Used as the prefix of log file names, so each test gets its own log.
     */
    public String executionId() {
        return TestCache.getUuid();
    }

    @Override
    public DesiredCapabilities getCapabilities() {
        return TestCache.getCapabilities();
    }

    @Override
    public String getBrowserName() {
        return getCapabilities().getBrowserName();
    }

    public WebDriver augment(RemoteWebDriver driver) {
        return new Augmenter().augment(driver);
    }

    /**
     * Makes a File from the given URL and ensures that it's executable
     * <ol>
     * <li>Unpacks the File from URL</li>
     * <li>Calls setExecutable(true)</li>
     * </ol>
     */
    public static File makeFileExecutable(URL locator) {
        // The file is unpacked into the per-test temp directory.
        return Toolbox.makeFileExecutable(locator, TestCache.getTestTempDir().toFile());
    }

    /**
     * Creates a Log File
     *
     * @param fileName the name of the file
     * @return the created File
     * @see java.nio.file.Files#createFile(Path, FileAttribute[])
     */
    public File getBrowserLogFile(String fileName) {
        return Helper.getBrowserLogFile(fileName);
    }

    /**
     * If <code>TestCache.isOpen()</code> resolves the name under the Test Temp Directory, otherwise under the Log Directory
     *
     * @param fileName The name to resolve
     * @return The resolved path
     */
    protected Path createTempDirectory(String fileName) {
        if (TestCache.isOpen()) {
            return TestCache.getTestTempDir().resolve(fileName);
        } else {
            return Toolbox.Directories.LogDir.path().resolve(fileName);
        }
    }

    /**
     * Gets the first WebDriver Executables service found by the ServiceLoader.
     * @return driver executables
     */
    public DriverExecutables getDriverExecutables(){
        // next() throws NoSuchElementException when no DriverExecutables service is registered. If
        // several are registered, the first one found wins.
        return  ServiceLoader.load(DriverExecutables.class).iterator().next();
    }
}
