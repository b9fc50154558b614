/*
 * Runtime-retained annotation that applies only to fields. It carries one float, the lowered
 * similarity threshold for the annotated image element field.
 */
package com.normeria.testautomation.runtime.core.api.screen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Lowers the similarity an ImageElement must reach on screen to the given value.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface IntroduceFlakiness {

	float by();
}
