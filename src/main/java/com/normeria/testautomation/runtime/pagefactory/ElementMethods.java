/*
 * Method names kept as string constants, for code that compares or looks up element methods by
 * name.
 */
package com.normeria.testautomation.runtime.pagefactory;

public interface ElementMethods {

        public static final String AS_BY = "asBy";
        public static final String IS_ELEMENT_PRESENT = "isElementPresent";
        public static final String WAIT_UNTIL_PRESENT = "waitUntilPresent";
        public static final String GET_WRAPPED_ELEMENT = "getWrappedElement";
        public static final String ELEMENT = "element";

}
