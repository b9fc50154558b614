package com.normeria.testautomation.runtime.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
/**
 * Utility annotation (e.g. DesktopScreen)
 */
public @interface DesktopScreen {
    /**
     *
     * @return The full path of the screen
     */
    String path() default "";

    /**
     * Defaults to false; path defaults separately to empty.
     */
    boolean pathProvided() default false;

    /** The handling for this application
     * @return
     */
    String applicationId() default "";

    /**
     *
     * @return screen name
     */
    String name() default "";

    String windowHandle() default "";

    /**
     * Defaults to an empty array.
     */
    String[] contextsXPaths() default {};
}
