package com.normeria.testautomation.runtime.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Field members with this annotation get mapped to JAXB entities in a SOAP Envelope */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface XPath {
	/**
	 * value may be left out, as in a bare XPath on a field.
	 */
	String value() default "";
}
