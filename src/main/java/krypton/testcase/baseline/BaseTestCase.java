/*
 * Holds a test class in a public field, which the static factory fills, and exposes it as a
 * TestCase.
 */
package krypton.testcase.baseline;

import krypton.testcase.TestCase;

public class BaseTestCase implements TestCase {

    public Class testCase;

    public static BaseTestCase from(final Class testCase) {
        final BaseTestCase baseTestCase = new BaseTestCase();
        baseTestCase.testCase = testCase;
        return baseTestCase;
    }

}
