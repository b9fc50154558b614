package com.normeria.testautomation.runtime.annotations;

import com.normeria.testautomation.runtime.core.Products;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * This annotation is meant to annotate {@link TestInstance} and gives details
 * about the specified test case, such as which tests to run the test in, which
 * test-cases this test case relies on etc. This gives a full picture of the
 * test to be executed
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TestCase {
	/**
	 * id, author and product have no defaults, so each annotated type must give them.
	 */
	String id();

	String author();

	Products product();

	/**
	 * Both SKU lists default to empty arrays, so readers can loop over them without a null check.
	 */
	SKU[] cloudSKUs() default {};

	SKU[] productSKUs() default {};

	@Deprecated
	String softDependencies() default "";

	@Deprecated
	String hardDependencies() default "";
}
