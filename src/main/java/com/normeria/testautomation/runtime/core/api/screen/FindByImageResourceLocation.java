/*
 * Runtime-retained annotation that applies only to types. Reflection reads its single string value
 * while the tests run, since the retention is RUNTIME.
 */
package com.normeria.testautomation.runtime.core.api.screen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Base directory of the images of a screen class, either package style ("a.b") or a path.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FindByImageResourceLocation {

	String value();
}
