package com.normeria.krypton.elements.fef.helper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * This annotation can be used to mark a element or element class as FEF action.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface Action {

    /**
     * <p>The value should contain the name of the FEF directive action.</p>
     */
    String value();

}
