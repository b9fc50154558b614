/*
 * Backs both Precondition and PreconditionStereotype with a single object. The private constructor
 * fixes the Name, and each input call appends a KeyValue to a list and returns the same instance.
 */
package krypton.testcase.baseline;

import java.util.List;

import krypton.testcase.Precondition;
import krypton.testcase.PreconditionStereotype;
import krypton.testcase.primitive.KeyValue;
import krypton.testcase.primitive.Name;

import org.testng.collections.Lists;

public class BasePreconditionStereotype implements Precondition, PreconditionStereotype {

    private final Name name;
    /**
     * Starts empty; input keeps duplicates in call order.
     */
    private List<KeyValue> inputData = Lists.newArrayList();

    private BasePreconditionStereotype(final Name name) {
        this.name = name;
    }

    /**
     * Declared to return Precondition, so callers needing PreconditionStereotype must cast, as
     * PreconditionStereotype.named does.
     */
    public static Precondition from(final Name name) {
        return new BasePreconditionStereotype(name);
    }

    @Override
    public PreconditionStereotype input(final KeyValue input) {
        inputData.add(input);
        return this;
    }

}
