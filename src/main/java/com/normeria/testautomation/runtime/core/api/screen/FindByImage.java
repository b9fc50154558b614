/*
 * Field annotation kept at runtime for reflective lookup; by default it assumes the image was
 * captured at 1920x1080 and the click lands on its centre.
 */
package com.normeria.testautomation.runtime.core.api.screen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an ImageElement field with the image file it is looked up by, the screen resolution the
 * image was captured at, and the click offset from the image centre.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FindByImage {

	String value();

	ScreenResolution resolution() default @ScreenResolution(width = 1920, height = 1080);

	Offset offset() default @Offset(x = 0, y = 0);
}
