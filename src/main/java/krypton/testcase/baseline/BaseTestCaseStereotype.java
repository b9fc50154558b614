/*
 * Mutable fluent builder behind TestCaseStereotype. It is created from a test object, whose simple
 * class name becomes a fixed instance name. Scalar setters overwrite their field, while the tag,
 * capability, precondition and comment setters append to lists. Class arguments are wrapped
 * through TestCase.from, BusinessFunction.from or Precondition.named. build() neither validates
 * nor copies; it returns this same object.
 */
package krypton.testcase.baseline;

import java.util.Arrays;
import java.util.List;

import krypton.testcase.BusinessFunction;
import krypton.testcase.Precondition;
import krypton.testcase.TestCase;
import krypton.testcase.TestCaseStereotype;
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

import org.testng.collections.Lists;

public class BaseTestCaseStereotype implements TestCaseStereotype {

    /**
     * Simple class name of the object given at creation; for example, an instance of
     * com.example.LoginTest gives "LoginTest", because the package is dropped.
     */
    private final String testCaseInstanceName;

    private BaseTestCaseStereotype(final String testCaseInstanceName) {
        this.testCaseInstanceName = testCaseInstanceName;
    }

    public BaseTestCaseStereotype(final Object testObjectInstance) {
        // Calls getClass() on the argument, so a null object throws NullPointerException here.
        this(testObjectInstance.getClass().getSimpleName());
    }

    public static TestCaseStereotype namedFrom(final Object testObjectInstance) {
        return new BaseTestCaseStereotype(testObjectInstance);
    }

    private Id id;
    private Name name;
    private Status status;
    private Priority priority;
    /**
     * Appended across calls and never deduplicated: tag(a, b) followed by tag(a) leaves [a, b, a].
     */
    private List<Tag> tags = Lists.newArrayList();
    private Complexity complexity;
    private boolean automated;
    private List<Precondition> preconditions = Lists.newArrayList();
    private List<Capability> capabilities = Lists.newArrayList();
    private String description;
    private String attachment;
    private Assignee assignee;
    private List<TestCaseComment> comments = Lists.newArrayList();
    private TestCaseVersion version;
    private BusinessFunction function;
    private TestCaseStereotype dependsOn;

    /**
     * Set by dependsOn(Class); each call replaces it, so only the last dependency is kept.
     */
    private TestCase testCase;

    @Override
    public TestCaseStereotype id(final Id id) {
        this.id = id;
        return this;
    }

    @Override
    public TestCaseStereotype named(final Name name) {
        this.name = name;
        return this;
    }

    @Override
    public TestCaseStereotype status(final Status status) {
        this.status = status;
        return this;
    }

    @Override
    public TestCaseStereotype priority(final Priority priority) {
        this.priority = priority;
        return this;
    }

    @Override
    public TestCaseStereotype tag(final Tag... tag) {
        // Passing no tags adds nothing, while passing a null array makes Arrays.asList throw
        // NullPointerException.
        tags.addAll(Arrays.asList(tag));
        return this;
    }

    @Override
    public TestCaseStereotype complexity(final Complexity complexity) {
        this.complexity = complexity;
        return this;
    }

    @Override
    public TestCaseStereotype automated() {
        // Once set, no method here resets it to false.
        this.automated = true;
        return this;
    }

    @Override
    public TestCaseStereotype description(final String description) {
        this.description = description;
        return this;
    }

    @Override
    public TestCaseStereotype attachment(final String fileNameInDataFolder) {
        // Stores the string as given; nothing checks that such a file exists.
        this.attachment = fileNameInDataFolder;
        return this;
    }

    @Override
    public TestCaseStereotype assignee(final Assignee assignee) {
        this.assignee = assignee;
        return this;
    }

    @Override
    public TestCaseStereotype addComment(final TestCaseComment comment) {
        // Comments accumulate in call order, and duplicates are kept.
        comments.add(comment);
        return this;
    }

    @Override
    public TestCaseStereotype version(final TestCaseVersion version) {
        this.version = version;
        return this;
    }

    @Override
    public TestCaseStereotype build() {
        // Returns the same mutable instance with nothing checked, so setters called afterwards
        // still change the "built" result.
        return this;
    }

    @Override
    public TestCaseStereotype precondition(final Class precondition) {
        // Only the simple name survives: precondition(com.a.LoggedIn.class) records a precondition
        // built from "LoggedIn". A null class throws on getSimpleName().
        preconditions.add(Precondition.named(Name.valueOf(precondition.getSimpleName())));
        return this;
    }

    @Override
    public TestCaseStereotype dependsOn(final Class testCase) {
        this.testCase = TestCase.from(testCase);
        return this;
    }

    @Override
    public TestCaseStereotype businessFunction(final Class businessFunction) {
        // Replaces any earlier business function, so only the last call counts.
        this.function = BusinessFunction.from(businessFunction);
        return this;
    }

    @Override
    public TestCaseStereotype capability(final Capability... capability) {
        // Appends like tag, keeping order and duplicates across calls.
        this.capabilities.addAll(Arrays.asList(capability));
        return this;
    }

}
