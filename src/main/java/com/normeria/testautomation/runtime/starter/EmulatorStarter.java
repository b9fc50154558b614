/*
 * Guava thread service whose run method launches the EmulatorFXSetup JavaFX application, so the
 * service thread stays in Application.launch until that application exits.
 */
package com.normeria.testautomation.runtime.starter;

import com.google.common.util.concurrent.AbstractExecutionThreadService;
import com.normeria.testautomation.runtime.mobile.controller.EmulatorFXSetup;

import javafx.application.Application;

public class EmulatorStarter extends AbstractExecutionThreadService {
    @Override
    protected void run() throws Exception {
        Application.launch(EmulatorFXSetup.class);
    }
}
