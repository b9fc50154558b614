/*
 * Runtime marker that lets a collection field be escaped under ESCAPE_AS_DECLARED; when given to
 * the processor as its default, it selects HTML encoding.
 */
package com.normeria.testautomation.runtime.core.security.xss;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface EscapeCollection
{

}
