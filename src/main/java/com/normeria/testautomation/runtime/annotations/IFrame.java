package com.normeria.testautomation.runtime.annotations;

import com.normeria.testautomation.runtime.core.api.FrameType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
/**
 * Identifies the frame which contains the annotated element
 */
public @interface IFrame {
    /**
     * Either full name (e.g. "gwt-DivLayoutPane" or "gwt-DivLayoutPane-9"),
     * OR unique start (e.g. "gwt-DivLayout" or "gwt-DivLayoutPane-")
     * @return
     */
    String name() default "";

    /**
     * With name provided, convert to XPath instead at runtime
     * @return
     */
    String xpath() default "";

    // Defaults to no attributes.
    String[] attributes() default {};

    // Defaults to IFRAME.
    FrameType frameType() default FrameType.IFRAME;
}
