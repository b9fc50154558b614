/*
 * Holds the class passed to the static factory in a public field and exposes it only as a
 * BusinessFunction, with no further behaviour.
 */
package krypton.testcase.baseline;

import krypton.testcase.BusinessFunction;

public class BaseBusinessFunction implements BusinessFunction {

    public Class businessFuntion;

    public static BusinessFunction from(final Class businessFunction) {
        final BaseBusinessFunction baseBusinessFunction = new BaseBusinessFunction();
        baseBusinessFunction.businessFuntion = businessFunction;
        return baseBusinessFunction;
    }

}
