/*
 * Marker type whose static factory wraps a class in a BaseBusinessFunction and returns it as this
 * type.
 */
package krypton.testcase;

import krypton.testcase.baseline.BaseBusinessFunction;

public interface BusinessFunction {

    public static BusinessFunction from(final Class businessFunction) {
        return BaseBusinessFunction.from(businessFunction);
    }

}
