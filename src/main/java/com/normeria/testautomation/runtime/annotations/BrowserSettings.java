package com.normeria.testautomation.runtime.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
/**
 * Inst about how this script should setup its browser
 */
public @interface BrowserSettings {
    /**
     * Defaults to EN_US, whose value is the English language code.
     */
    Locale locale() default Locale.EN_US;
}
