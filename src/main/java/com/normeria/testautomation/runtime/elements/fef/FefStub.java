/*
 * Test contract built on FefBaseTest rather than FefComponent; it adds nothing.
 */
package com.normeria.testautomation.runtime.elements.fef;

public interface FefStub extends FefBaseTest {
}
