package com.normeria.testautomation.runtime.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at run time on a method. If left out, responseClass is Object.class and action has its
 * default.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SoapTemplate {

	/** Path to the template used to create the request */
	String requestTemplate();

	/** Path to the template that generates the response */
	String responseTemplate();

	/** The corresponding generated response class */
	Class responseClass() default Object.class;

	/** The SOAP action value, if any */
	String action() default "";
}
