package com.normeria.testautomation.runtime.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
/**
 * A set of frames which contain the annotated element
 */
public @interface IFrames {
    // IFrame is not marked @Repeatable, so several frames must be listed here explicitly; value
    // has no default.
    IFrame[] value();
}
