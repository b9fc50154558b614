package com.normeria.testautomation.runtime.mobile.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention lets the name be read reflectively from annotated fields and types.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface Context {

	/**
	 *
	 * @return name that should be passed to <code>Context</code> object when instantiating
	 */
	String name() default "";
}
