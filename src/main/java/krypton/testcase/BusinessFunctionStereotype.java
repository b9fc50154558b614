/*
 * Fluent builder contract for a business function's metadata: every setter returns a
 * BusinessFunctionStereotype so calls can be chained, and build() closes the chain. No
 * implementation of it appears here.
 */
package krypton.testcase;

import krypton.testcase.primitive.Assignee;
import krypton.testcase.primitive.Capability;
import krypton.testcase.primitive.Id;
import krypton.testcase.primitive.Name;
import krypton.testcase.primitive.Priority;
import krypton.testcase.primitive.Status;
import krypton.testcase.primitive.Tag;
import krypton.testcase.primitive.TestCaseComment;
import krypton.testcase.primitive.TestCaseVersion;

public interface BusinessFunctionStereotype {

    public BusinessFunctionStereotype id(final Id id);

    public BusinessFunctionStereotype named(final Name name);

    public BusinessFunctionStereotype status(final Status status);

    public BusinessFunctionStereotype priority(final Priority priority);

    /**
     * Varargs, so several tags can be passed in one call.
     */
    public BusinessFunctionStereotype tag(final Tag... tag);

    /**
     * Varargs like tag, taking any number of capabilities at once.
     */
    public BusinessFunctionStereotype capability(final Capability... capability);

    public BusinessFunctionStereotype description(final String description);

    public BusinessFunctionStereotype attachment(final String attachment);

    public BusinessFunctionStereotype assignee(final Assignee assignee);

    public BusinessFunctionStereotype addComment(final TestCaseComment comment);

    public BusinessFunctionStereotype version(final TestCaseVersion version);

    /**
     * Returns the same contract type rather than a separate product, so the finished description
     * is still a BusinessFunctionStereotype.
     */
    public BusinessFunctionStereotype build();

}
