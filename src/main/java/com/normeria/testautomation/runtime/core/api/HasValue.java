/*
 * Lets a type expose a value; Builder.build gathers the values of an array, in order, into an
 * immutable Guava list.
 */
package com.normeria.testautomation.runtime.core.api;

import com.google.common.collect.ImmutableList;

import java.util.List;

public interface HasValue<T> {

    T value();

    class Builder {
        public static <T> List<T> build(HasValue<T>[] values) {
            ImmutableList.Builder<T> def = ImmutableList.builder();
            for (HasValue<T> v : values) {
                def.add(v.value());
            }
            return def.build();
        }
    }
}
