package com.normeria.testautomation.runtime.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.openqa.selenium.support.FindBy;

/**
 * Types only; findBy has no default and must be given.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
/**
 * The by which we can query to verify that this screen has been opened
 * (for the purposes of transitions between pages)
 */
public @interface FindScreenBy {
    /**
     * The by (and by type) which is used to identify that this screen/view has loaded
     * @return
     */
    FindBy findBy();

    /**
     * The maximum amount of seconds to wait before assuming that the findBy has failed
     * @return
     */
    int maxWait() default 5;

    // Defaults to false when omitted.
    boolean isTerminalWindow() default false;
}
