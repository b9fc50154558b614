package com.normeria.testautomation.runtime.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Methods only, kept at runtime; skipArgs defaults to false.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
/**
 * When provided to a method, this method's call will be audited.
 */
public @interface Audit {
    boolean skipArgs() default false;
}
