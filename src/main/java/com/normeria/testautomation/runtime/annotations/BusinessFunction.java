package com.normeria.testautomation.runtime.annotations;

import com.normeria.testautomation.runtime.core.BusinessFunctions;
import com.normeria.testautomation.runtime.core.Products;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * No member has a default, so every use must give id, type, author and product.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
/**
 * Utility annotation (.e.g BusinessEntity, or BusinessWorkflow)
 */
public @interface BusinessFunction {
    /**
     * Unique Test Case id for this class (No spaces, most likely {type}-{product}-{id}
     * @return
     */
    String id();

    BusinessFunctions type();

    /**
     * The author of this class
     * @return
     */
    public String author();

    /**
     * The product which this class is for
     * @return
     */
    Products product();
}
