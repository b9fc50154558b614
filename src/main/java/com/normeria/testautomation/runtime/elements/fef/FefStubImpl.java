/*
 * Takes all behaviour from FefBaseTestImpl and adds no members.
 */
package com.normeria.testautomation.runtime.elements.fef;

public class FefStubImpl extends FefBaseTestImpl implements FefStub {
}
