/*
 * Test contract on FefBaseTest that declares no members of its own.
 */
package com.normeria.testautomation.runtime.elements.fef;

public interface FefTest extends FefBaseTest {
}
