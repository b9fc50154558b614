/*
 * Runtime-retained annotation carrying one required string value on a field or type, readable
 * through reflection.
 */
package com.normeria.krypton.elements.fef.helper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface TestName {
    String value();
}
