package com.normeria.testautomation.runtime.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Types only, kept at runtime for reflective lookup.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
/**
 * If provided on a class, all of its methods will get audited.
 */
public @interface AuditLog {
}
