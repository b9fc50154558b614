/*
 * Fluent record of one step within a precondition. For(...) ties it to a PreconditionStereotype,
 * and setters then keep a name, one input, an output class, validation text and a business
 * function class, each overwriting the previous value. perform executes the given action
 * immediately and returns the same object for further chaining.
 */
package krypton.testcase.baseline;

import krypton.testcase.PreconditionStereotype;
import krypton.testcase.primitive.KeyValue;

public class PreconditionStepStereoType {

    PreconditionStereotype preconditionStep;
    String testStepName;

    /**
     * The only way to create an instance, because the constructor is private.
     */
    public static PreconditionStepStereoType For(final PreconditionStereotype preconditionStep) {
        return new PreconditionStepStereoType(preconditionStep);
    }

    public PreconditionStepStereoType named(final String name) {
        testStepName = name;
        return this;
    }

    private PreconditionStepStereoType(final PreconditionStereotype preconditionStep) {
        this.preconditionStep = preconditionStep;
    }

    /**
     * Each field holds one value, so repeated setter calls keep only the latest.
     */
    private KeyValue input;
    private Class output;
    private String validation;
    private Class businessFunction;

    public PreconditionStepStereoType input(final KeyValue input) {
        this.input = input;
        return this;
    }

    public PreconditionStepStereoType output(final Class output) {
        this.output = output;
        return this;
    }

    public PreconditionStepStereoType validation(final String validation) {
        this.validation = validation;
        return this;
    }

    public PreconditionStepStereoType businessFunction(final Class businessFunction) {
        this.businessFunction = businessFunction;
        return this;
    }

    /**
     * Executes at once rather than being stored; an exception from the step propagates and stops
     * the remaining chained calls.
     */
    public PreconditionStepStereoType perform(final PerformTestStep testStep) {
        testStep.perform();
        return this;
    }

}
