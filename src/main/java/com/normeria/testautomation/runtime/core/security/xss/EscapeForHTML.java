/*
 * Runtime field marker for HTML encoding; escapeForString checks it before EscapeForJavaScript and
 * before the model's type.
 */
package com.normeria.testautomation.runtime.core.security.xss;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface EscapeForHTML
{

}
