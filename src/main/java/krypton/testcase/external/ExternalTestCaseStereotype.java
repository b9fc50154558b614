package krypton.testcase.external;

import krypton.testcase.TestCaseStereotype;

/**
 * Interface and type for a test case that comes from an external source, such as JIRA.
 */
public interface ExternalTestCaseStereotype extends TestCaseStereotype {

  /**
   * Returns the plain TestCaseStereotype, so chaining after this call loses the external-only
   * methods.
   */
  TestCaseStereotype precondition(String precondition);

  TestCaseStereotype connector(Connector connector);

  /**
   * Each call builds a new instance through namedFrom.
   */
  static ExternalTestCaseStereotype  named (Object testObjectInstance) {
    return BaseExternalTestCaseStereotype.namedFrom(testObjectInstance);
  }
}
