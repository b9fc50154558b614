package com.normeria.krypton.security.commands;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Must keep RUNTIME retention: AppPathCommandLoader reads it by reflection from the screen class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TestScriptCommandConfiguration {

    /**
     * @return Class Name of the implementation class for 'com.normeria.krypton.security.commands.SafeCommand'
     */
    String value();

}
