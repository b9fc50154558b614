/*
 * Supplier of WebDriver instances, with a helper that prepares the browser log file that
 * AbstractDriverProvider hands to the browser providers.
 */
package com.normeria.testautomation.runtime.drivers;

import com.google.common.base.Supplier;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.Toolbox;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;

import org.openqa.selenium.WebDriver;

public interface DriverProvider extends Supplier<WebDriver> {
    static final String DELEGATE = "delegate";

    static class Helper {

        public static File getBrowserLogFile(String fileName) {

            // The path lies in the test temp directory while TestCache is open and in the log
            // directory otherwise.
            Path filePath = createTempDirectory(fileName);

            // An existing file, or a symbolic link at that path, is left as is, so repeated calls
            // reuse it; a creation failure becomes an unchecked RuntimeException.
            if(!Files.exists(filePath, LinkOption.NOFOLLOW_LINKS)) {
                try {
                    Files.createFile(filePath);
                } catch (IOException e) {
                    throw new RuntimeException("Failed to Make Browser Log File " + filePath, e);
                }
            }
            System.out.printf("[Browser] Log File= %s%n", filePath);
            return filePath.toFile();
        }

        public static Path createTempDirectory(String fileName) {
            if (TestCache.isOpen()) {
                return TestCache.getTestTempDir().resolve(fileName);
            } else {
                return Toolbox.Directories.LogDir.path().resolve(fileName);
            }
        }
    }
}
