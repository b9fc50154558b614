package krypton.testcase.external;

import java.util.List;

import krypton.testcase.TestCaseStereotype;
import krypton.testcase.baseline.BaseTestCaseStereotype;

import org.testng.collections.Lists;

/**
 * External test case that records its preconditions and connector on top of the base stereotype;
 * both setters return this so calls can be chained.
 */
public class BaseExternalTestCaseStereotype extends BaseTestCaseStereotype implements ExternalTestCaseStereotype {

  /**
   * Kept in insertion order; duplicates and null are stored as given.
   */
  private List<String> preconditions = Lists.newArrayList();
  private Connector connector;

  /**
   * Factory method creating an external test case stereotype
   * bound to the given test object instance.
   *
   * @param testObjectInstance the test object instance
   * @return a new instance of a test case.
   */
  public static ExternalTestCaseStereotype namedFrom(Object testObjectInstance) {
    return new BaseExternalTestCaseStereotype(testObjectInstance);
  }

  public BaseExternalTestCaseStereotype(Object testObjectInstance) {
    super(testObjectInstance);
  }

  /**
   * Adds a precondition to the test case
   *
   * @param precondition the test precondition.
   * @return this
   */
  @Override
  public TestCaseStereotype precondition(String precondition) {
    this.preconditions.add(precondition);
    return this;
  }

  /**
   * Sets the external connector for the test case to be run.
   *
   * @param connector the connector
   * @return this
   */
  @Override
  public TestCaseStereotype connector(Connector connector) {
    // Replaces any earlier connector; the last call wins.
    this.connector = connector;
    return this;
  }
}
