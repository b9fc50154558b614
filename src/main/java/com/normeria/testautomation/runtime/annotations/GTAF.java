package com.normeria.testautomation.runtime.annotations;

import com.normeria.testautomation.runtime.core.TestType;
import com.normeria.testautomation.runtime.core.api.Browsers;
import com.normeria.testautomation.runtime.core.api.Envs;
import com.normeria.testautomation.runtime.drivers.DriverDelegates;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.openqa.selenium.Platform;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
/**
 * Inst about how this script should setup its browser
 */
public @interface GTAF {
    /**
     * Defaults: env UNDEFINED, browser CHROME, type UNKNOWN, platform ANY, delegate LOCAL.
     */
    Envs env() default Envs.UNDEFINED;
    String fteid() default "";

    // For preprod and/or prod
    // VERY IMPORTANT that this DOES NOT
    // END WITH A (BackSlash/ForwardSlash)
    String baseUrl() default "";

    /**
     * The browser which this script runs in
     * @return
     */
    Browsers browser() default Browsers.CHROME;

    TestType type() default TestType.UNKNOWN;

    /**
     * Screenshots are on unless disabled; dryRun and benchmark are off by default.
     */
    boolean screenshotsEnabled() default true;

    boolean dryRun() default false;

    boolean benchmark() default false;

    Platform platform() default Platform.ANY;

    /**
     * The member is spelled delgate, and uses must write that exact name.
     */
    DriverDelegates delgate() default DriverDelegates.LOCAL;

    /**
     * Defaults to 0.
     */
    int delay() default 0;
}
