package com.normeria.testautomation.runtime.annotations;

import com.normeria.testautomation.runtime.core.api.Scriptlet;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Fields only; scriptlet has no default and must be given.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
/**
 * The scripts which has to have ran before its successor can run successfully
 */
public @interface Precondition {
    /**
     * The unique instance of an admin script in combination with a context, which will identify the
     * precondition scriptlet.
     * @return a combination of {alias}-{context} where
     *         - alias would be an instance of the precondition scriptlet className
     *         (e.g. EbomEData.java -> EbomEData)
     *         - (optional) context would signify a specific B2B connector to add data into
     */
    Class<? extends Scriptlet<?>> scriptlet();

    // Defaults to the empty string.
    String value() default "";
}
