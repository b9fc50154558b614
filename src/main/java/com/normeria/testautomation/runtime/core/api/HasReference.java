/*
 * Lets a type expose a reference; Builder.build collects the references of an array, in array
 * order, into an immutable list.
 */
package com.normeria.testautomation.runtime.core.api;

import com.google.common.collect.ImmutableList;

import java.util.List;

public interface HasReference<T> {

    T reference();

    class Builder {
        public static <T> List<T> build(HasReference<T>[] references) {
            ImmutableList.Builder<T> def = ImmutableList.builder();
            for (HasReference<T> r : references) {
                // A null reference throws NullPointerException, since Guava immutable lists reject
                // nulls.
                def.add(r.reference());
            }
            return def.build();
        }
    }
}
