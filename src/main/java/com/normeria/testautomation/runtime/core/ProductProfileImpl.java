/*
 * Plain mutable holder behind ProductProfile that stores a label, a list of Products tags and a
 * default tag exactly as passed in.
 */
package com.normeria.testautomation.runtime.core;

import java.util.ArrayList;

public class ProductProfileImpl implements ProductProfile {

    /**
     * Package-private, non-final fields, so code in this package can reassign them after
     * construction.
     */
    String productLable;
    ArrayList<Products> productTags;
    Products defaultProductTag;

    public ProductProfileImpl(String productLable, ArrayList<Products> productTags, Products defaultProductTag) {
        this.productLable = productLable;
        this.productTags = productTags;
        this.defaultProductTag = defaultProductTag;
    }

    @Override
    public String getProductLable() {
        return this.productLable;
    }

    @Override
    public ArrayList<Products> getProductsTags() {
        // Returns the stored list itself, so a caller that modifies it changes this profile for
        // every later reader.
        return this.productTags;
    }

    @Override
    public Products getDefaultProductTag() {
        return this.defaultProductTag;
    }
}
