package com.normeria.testautomation.runtime.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/*
 * An annotation used for annotating methods that are overridden in ways which
 * will change the behavior but still wish to maintain the same method. Use sparingly.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Overridden {
}
