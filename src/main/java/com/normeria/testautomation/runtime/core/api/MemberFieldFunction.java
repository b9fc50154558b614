package com.normeria.testautomation.runtime.core.api;

import com.google.common.base.Function;

import java.lang.reflect.Field;

/**
 * Simple Interface similar to a Guava Function but adds a predicate on the field
 */
public interface MemberFieldFunction extends Function<Field, Object> {
    /**
     * A test on the field, paired with apply(Field) from Function.
     */
    boolean predicate(Field field);
}
