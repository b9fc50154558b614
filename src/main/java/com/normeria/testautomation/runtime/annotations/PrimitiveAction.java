/*
 * Runtime method annotation describing an action on an element, repeatable through the nested List
 * container, so one method can carry several.
 */
package com.normeria.testautomation.runtime.annotations;

import com.normeria.testautomation.runtime.core.api.JSaction;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Repeatable(value = PrimitiveAction.List.class)
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
/**
 * Describes a primitive action performed on an element by the annotated method
 */
public @interface PrimitiveAction {
    /**
     * "." is the XPath for the current node itself.
     */
    String xpath() default ".";

    String valueAt() default "";

    JSaction action() default JSaction.CLICK;

    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    @interface List {
        /**
         * When the annotation is repeated, reflection sees this container, so readers need
         * getAnnotationsByType to get every entry.
         */
        PrimitiveAction[] value();
    }
}
