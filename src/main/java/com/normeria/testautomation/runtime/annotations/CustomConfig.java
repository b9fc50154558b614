package com.normeria.testautomation.runtime.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Types only; value defaults to the empty string when omitted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
/**
 * Gives this resource a different xml file (within testresources) to use.
 */
public @interface CustomConfig {
    /**
     * The name of the config file under src/resources
     * @return
     */
    String value() default "";
}
