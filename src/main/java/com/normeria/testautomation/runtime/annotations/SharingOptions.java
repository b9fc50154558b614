package com.normeria.testautomation.runtime.annotations;

import com.normeria.testautomation.runtime.core.api.ShareLevel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Read by reflection at run time on a type. version and reuseCount have no default, so every use
 * must set both.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SharingOptions {

	/** The version used to determine whether this can be reused */
	int version();

	/** The level at which to share. See
	 * {@link com.normeria.testautomation.runtime.core.api.ShareLevel} for
	 * the available options. Defaults to private */
	ShareLevel sharelevel() default ShareLevel.PRIVATE;

	/** The number of times to reuse before recapturing */
	int reuseCount();
}
