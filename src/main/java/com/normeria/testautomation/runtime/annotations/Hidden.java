package com.normeria.testautomation.runtime.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Fields and types. There are no members, so presence alone counts; runtime retention keeps it
 * visible to reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
/**
 * The element here wants to be hidden from test coverage status parsing.
 * It may correspond to a Fef which is well tested which is not within the scope
 * of our product coverage (e.g. Report downloads where we can't verify the file
 * was downloaded. We just trust that the FEF was well tested)
 */
public @interface Hidden {
}
