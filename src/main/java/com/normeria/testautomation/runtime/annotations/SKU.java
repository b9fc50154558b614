/*
 * Runtime annotation for types carrying one required string value, available to reflection while
 * the program runs.
 */
package com.normeria.testautomation.runtime.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
/**
 * The SKU of the annotated type
 */
public @interface SKU {
    String value();
}
