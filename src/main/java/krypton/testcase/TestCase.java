/*
 * Marker type whose static factory wraps a test class in a BaseTestCase.
 */
package krypton.testcase;

import krypton.testcase.baseline.BaseTestCase;

public interface TestCase {

    public static TestCase from(final Class testCase) {
        return BaseTestCase.from(testCase);
    }

}
