package com.normeria.testautomation.runtime.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Fields only, kept at runtime. AppPath sets the URL on the driver; this adds the current URL to
 * the capture.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
/**
 * Provide this on a field to have the driver's current URL added to a "capture"
 * The capture is read from [SELENIUM_DRIVER_STORE]_driver.capture.json and is
 * checked on driver request to determine additional web-caps (for things like authentication)
 */
public @interface CapturedAppPath {
}
