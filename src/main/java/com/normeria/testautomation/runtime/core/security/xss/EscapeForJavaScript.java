/*
 * Runtime field marker for JavaScript encoding; it loses to EscapeForHTML when both are present on
 * the same field.
 */
package com.normeria.testautomation.runtime.core.security.xss;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface EscapeForJavaScript
{

}
