/*
 * Nested annotation holding a width and a height. The empty target list allows it only as an
 * element value inside another annotation.
 */
package com.normeria.testautomation.runtime.core.api.screen;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Screen resolution an image was captured at; used inside {@link FindByImage}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface ScreenResolution {

	int width();

	int height();
}
