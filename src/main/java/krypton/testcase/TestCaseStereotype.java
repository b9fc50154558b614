/*
 * Fluent builder contract for a test case's metadata, where every setter returns a
 * TestCaseStereotype so calls chain. Instances come from the static named(Object), which delegates
 * to BaseTestCaseStereotype.namedFrom. Related precondition, dependency and business-function
 * entries are given as Class objects rather than instances. The builder calls end with build().
 */
package krypton.testcase;

import krypton.testcase.baseline.BaseTestCaseStereotype;
import krypton.testcase.primitive.Assignee;
import krypton.testcase.primitive.Capability;
import krypton.testcase.primitive.Complexity;
import krypton.testcase.primitive.Id;
import krypton.testcase.primitive.Name;
import krypton.testcase.primitive.Priority;
import krypton.testcase.primitive.Status;
import krypton.testcase.primitive.Tag;
import krypton.testcase.primitive.TestCaseComment;
import krypton.testcase.primitive.TestCaseVersion;

public interface TestCaseStereotype {

    public TestCaseStereotype id(final Id id);

    public TestCaseStereotype named(final Name name);

    public TestCaseStereotype status(final Status status);

    public TestCaseStereotype priority(final Priority priority);

    /**
     * Varargs, so several tags can be passed in one call.
     */
    public TestCaseStereotype tag(final Tag... tag);

    public TestCaseStereotype complexity(final Complexity complexity);

    /**
     * Takes no argument, so through this contract the flag can be set but never cleared.
     */
    public TestCaseStereotype automated();

    public TestCaseStereotype capability(final Capability... capability);

    public TestCaseStereotype description(final String description);

    public TestCaseStereotype attachment(final String attachment);

    public TestCaseStereotype assignee(final Assignee assignee);

    public TestCaseStereotype addComment(final TestCaseComment comment);

    public TestCaseStereotype version(final TestCaseVersion version);

    /**
     * Takes the depended-on test as a class, not as an instance or stereotype.
     */
    public TestCaseStereotype dependsOn(final Class testCase);

    /**
     * Given as a class; the base implementation keeps only the class's simple name.
     */
    public TestCaseStereotype precondition(final Class precondition);

    public TestCaseStereotype businessFunction(final Class businessFunction);

    /**
     * Entry point: the stereotype is derived from the given object, and a null object fails on
     * getClass() inside BaseTestCaseStereotype.
     */
    public static TestCaseStereotype named(final Object testObjectInstance) {
        return BaseTestCaseStereotype.namedFrom(testObjectInstance);
    }

    /**
     * Returns the builder type itself, so the result can still be modified.
     */
    public TestCaseStereotype build();

}
