/*
 * Holds the property key for browser capabilities and an enum of browser settings. Each setting's
 * value is taken from a test-plan parameter.
 */
package com.normeria.testautomation.runtime.core;

import com.normeria.testautomation.runtime.core.api.HasValue;
import com.normeria.testautomation.runtime.core.testplan.parameters.TestPlanParameters;

public class Capabilities {

    public static String CAPABILITIES = "browser.capabilities";

    public enum BROWSER_SETTINGS implements HasValue<String> {
        /**
         * Locale's value is set from TestPlanParameters.BROWSER_LOCALE when this enum class
         * initialises.
         */
        Locale(TestPlanParameters.BROWSER_LOCALE.value());

        String value = null;

        BROWSER_SETTINGS(String value) {
            this.value = value;

        }

        @Override
        public String value() {
            return this.value;
        }
    }
}
