/*
 * Fluent record of one step in a test case. For(...) links it to a TestCaseStereotype, and setters
 * store a name, one input, an output class, validation text and a business function class,
 * replacing earlier values. perform runs the given action immediately and returns this.
 */
package krypton.testcase.baseline;

import krypton.testcase.TestCaseStereotype;
import krypton.testcase.primitive.KeyValue;

public class TestStepStereoType {

    TestCaseStereotype testcase;
    String testStepName;

    /**
     * Sole creation path, because the constructor is private.
     */
    public static TestStepStereoType For(final TestCaseStereotype testcase) {
        return new TestStepStereoType(testcase);
    }

    public TestStepStereoType named(final String name) {
        testStepName = name;
        return this;
    }

    private TestStepStereoType(final TestCaseStereotype testcase) {
        this.testcase = testcase;
    }

    /**
     * Single-valued fields: a later call to the same setter overwrites the earlier value.
     */
    private KeyValue input;
    private Class output;
    private String validation;
    private Class businessFunction;

    public TestStepStereoType input(final KeyValue input) {
        this.input = input;
        return this;
    }

    public TestStepStereoType output(final Class output) {
        this.output = output;
        return this;
    }

    public TestStepStereoType validation(final String validation) {
        this.validation = validation;
        return this;
    }

    public TestStepStereoType businessFunction(final Class businessFunction) {
        this.businessFunction = businessFunction;
        return this;
    }

    /**
     * Runs synchronously; a thrown runtime exception escapes to the caller and skips the rest of
     * the chain.
     */
    public TestStepStereoType perform(final PerformTestStep testStep) {
        testStep.perform();
        return this;
    }

}
