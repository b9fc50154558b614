package com.normeria.krypton.elements.fef.helper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The FEF selector of a component; the field decorator copies it into the component's
 * fieldName property.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface Selector {
    // Required; it has no default.
    String value();
}
