/*
 * Singleton lookups that turn a product short code string into a ProductShortCode constant or its
 * ProductProfile.
 */
package com.normeria.testautomation.runtime.core;

import com.google.common.base.Optional;

public enum ProductProfileFactory {

    INSTANCE;

    /**
     * Resolves the enum constant first and then calls its Supplier get(), which returns the
     * profile built when the enum was initialized.
     */
    public Optional<ProductProfile> get(String productShortCode) {
        return Optional.fromNullable(getProductShortCode(productShortCode).get().get());
    }

    /**
     * Upper-cases the input, so "cs_ln" and "CS_LN" both match. Enum.valueOf throws
     * IllegalArgumentException for an unknown name, and null input fails at toUpperCase, so
     * neither case yields an absent Optional.
     */
    public Optional<ProductShortCode> getProductShortCode(String productShortCode) {
        return Optional.fromNullable(ProductShortCode.valueOf(productShortCode.toUpperCase()));
    }
}
