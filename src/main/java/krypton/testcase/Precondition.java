/*
 * The only member is a static factory that turns a Name into a BasePreconditionStereotype viewed
 * as a Precondition.
 */
package krypton.testcase;

import krypton.testcase.baseline.BasePreconditionStereotype;
import krypton.testcase.primitive.Name;

public interface Precondition {

    public static Precondition named(final Name name) {
        return BasePreconditionStereotype.from(name);
    }
}
