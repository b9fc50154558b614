/*
 * Holds an emulator zip file path string and gives it back unchanged through HasValue.value().
 */
package com.normeria.testautomation.runtime.mobile.util;

import com.normeria.testautomation.runtime.core.api.HasValue;

public class EmulatorZipFileResource implements HasValue<String> {
    private final String zipFilePath;


    public EmulatorZipFileResource(String zipFilePath) {
        this.zipFilePath = zipFilePath;
    }

    @Override
    public String value() {
        return zipFilePath;
    }

}
