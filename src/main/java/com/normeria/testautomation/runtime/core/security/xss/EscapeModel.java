package com.normeria.testautomation.runtime.core.security.xss;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a model for XSS escaping. If more than one annotation type applies to a String field,
 * <br>the escaper is chosen in the following ranks: EscapeForHTML&gt;EscapeForJavaScript&gt;EscapeModel type
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface EscapeModel
{
	// Only the annotation declared on the model's own class is read, so subclasses do not inherit
	// it.
	EscapeTypeForXSS type() default EscapeTypeForXSS.ESCAPE_AS_DECLARED;
}
