package com.normeria.testautomation.runtime.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Types only. Both arrays default to empty, so each dependency list has to be filled in
 * explicitly.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
/**
 * Denotes a set of classes which this resource is dependent on to use/be
 */
public @interface Dependencies {
    /**
     * If any of the set of concrete classes are listed within the system properties,
     * then the system can infer that this resource meets the requirements to
     * execute
     * @return
     */
    Class<?>[] hard() default {};

    /**
     * If any of the set of concrete classes are listed within the system properties,
     * then the system can infer that this resource could optionally be included
     * in the execution.
     * @return
     */
    Class<?>[] soft () default {};
}
