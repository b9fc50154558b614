/*
 * Guava thread service whose run method calls EmulatorChooserSetup.main with the one-element array
 * {"args"} on the service's thread.
 */
package com.normeria.testautomation.runtime.starter;

import com.google.common.util.concurrent.AbstractExecutionThreadService;
import com.normeria.testautomation.runtime.mobile.controller.EmulatorChooserSetup;

public class MobileBotStarter extends AbstractExecutionThreadService {
    @Override
    protected void run() {
        EmulatorChooserSetup.main(new String[]{"args"});
    }
}
