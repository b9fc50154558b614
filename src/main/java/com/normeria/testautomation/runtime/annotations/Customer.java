package com.normeria.testautomation.runtime.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Fields only; alias has no default, so each use must give it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
/**
 * The customer under which this script should run
 */
public @interface Customer{
    /**
     * The customer alias to run under
     * @return
     */
    String alias();
}
