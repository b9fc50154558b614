/*
 * Nested annotation holding an x and y offset. The empty target list lets it appear only as a
 * member value of another annotation.
 */
package com.normeria.testautomation.runtime.core.api.screen;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Click offset from the centre of an image; used inside {@link FindByImage}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Offset {

	// Horizontal and vertical distances in whole units; no range is enforced here.
	int x();

	int y();
}
