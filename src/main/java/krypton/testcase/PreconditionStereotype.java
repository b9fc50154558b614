/*
 * Fluent contract for attaching key-value inputs to a named precondition; the static factory
 * builds an instance from a Name.
 */
package krypton.testcase;

import krypton.testcase.baseline.BasePreconditionStereotype;
import krypton.testcase.primitive.KeyValue;
import krypton.testcase.primitive.Name;

public interface PreconditionStereotype {

    public static PreconditionStereotype named(final Name name) {
        // The cast succeeds because BasePreconditionStereotype implements both Precondition and
        // PreconditionStereotype.
        return (PreconditionStereotype) BasePreconditionStereotype.from(name);
    }

    public PreconditionStereotype input(final KeyValue input);

}
