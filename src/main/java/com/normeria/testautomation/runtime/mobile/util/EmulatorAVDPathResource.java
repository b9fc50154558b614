/*
 * Holds an emulator AVD path string and gives it back unchanged through HasValue.value().
 */
package com.normeria.testautomation.runtime.mobile.util;

import com.normeria.testautomation.runtime.core.api.HasValue;

public class EmulatorAVDPathResource implements HasValue<String> {
    private final String emulatorAvdPath;


    public EmulatorAVDPathResource(String emulatorAvdPath) {
        this.emulatorAvdPath = emulatorAvdPath;
    }

    @Override
    public String value() {
        return emulatorAvdPath;
    }

}
