package com.normeria.testautomation.runtime.annotations;

import com.normeria.testautomation.runtime.core.api.WebPage;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Types only; loadStrategy has no default, while title and relativeUrl default to empty.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
/**
 * Utility annotation (e.g. PageObject)
 */
public @interface PageObject {
    /**
     *
     * @return The full title that appears in the tab/title bar
     */
    String title() default "";

    /**
     * The way in which we want the page's screen to be loaded
     * @return
     */
    WebPage.LoadStrategy loadStrategy();

    /**
     *
     * @return The relative url (under the base url captured in TestThinkerTools) which lands on this screen
     */
    String relativeUrl() default "";
}
