/*
 * Fluent record of one step inside a business function. For(...) binds the step to a
 * BusinessFunctionStereotype, and setters then store a name, one input, an output class,
 * validation text and a business function class, each call replacing the last value. perform runs
 * the supplied action at once and returns this, so the action executes at its place in the chain.
 */
package krypton.testcase.baseline;

import krypton.testcase.BusinessFunctionStereotype;
import krypton.testcase.primitive.KeyValue;

public class BusinessFunctionStepStereoType {

    BusinessFunctionStereotype businessFunctionStep;
    String testStepName;

    public static BusinessFunctionStepStereoType For(final BusinessFunctionStereotype bf) {
        return new BusinessFunctionStepStereoType(bf);
    }

    public BusinessFunctionStepStereoType named(final String name) {
        testStepName = name;
        return this;
    }

    private BusinessFunctionStepStereoType(final BusinessFunctionStereotype bf) {
        this.businessFunctionStep = bf;
    }

    /**
     * A single value: a second input call overwrites the first rather than adding to it.
     */
    private KeyValue input;
    private Class output;
    private String validation;
    private Class businessFunction;

    public BusinessFunctionStepStereoType input(final KeyValue input) {
        this.input = input;
        return this;
    }

    public BusinessFunctionStepStereoType output(final Class output) {
        this.output = output;
        return this;
    }

    public BusinessFunctionStepStereoType validation(final String validation) {
        this.validation = validation;
        return this;
    }

    public BusinessFunctionStepStereoType businessFunction(final Class businessFunction) {
        this.businessFunction = businessFunction;
        return this;
    }

    /**
     * Runs the step synchronously on the caller's thread; any runtime exception it throws
     * propagates and ends the chain before later calls run.
     */
    public BusinessFunctionStepStereoType perform(final PerformTestStep testStep) {
        testStep.perform();
        return this;
    }

}
