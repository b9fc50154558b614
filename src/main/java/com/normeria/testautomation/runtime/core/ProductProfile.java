/*
 * Describes a product as a label, a list of Products tags and one default tag. The static create
 * method is the factory that returns the ProductProfileImpl implementation.
 */
package com.normeria.testautomation.runtime.core;

import java.util.ArrayList;

public interface ProductProfile {

    String getProductLable();
    ArrayList<Products> getProductsTags();
    Products getDefaultProductTag();

    /**
     * Arguments are passed through unchanged: no null checks, and the list is stored rather than
     * copied.
     */
    static ProductProfile create(String productLable, ArrayList<Products> productTags, Products defaultProductTag) {
        return new ProductProfileImpl(productLable, productTags, defaultProductTag);
    }
}
