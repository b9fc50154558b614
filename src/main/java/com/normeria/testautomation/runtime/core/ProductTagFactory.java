/*
 * Singleton lookup turning a tag name into a Products constant.
 */
package com.normeria.testautomation.runtime.core;

import com.google.common.base.Optional;

public enum ProductTagFactory {

    INSTANCE;

    /**
     * Match is exact and case-sensitive, with no upper-casing. Enum.valueOf throws
     * IllegalArgumentException for an unknown name and NullPointerException for null, so the
     * Optional is never absent.
     */
    public Optional<Products> get(String productTagName) {
        return Optional.fromNullable(Products.valueOf(productTagName));
    }
}
