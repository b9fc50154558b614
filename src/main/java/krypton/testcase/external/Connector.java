package krypton.testcase.external;

/**
 * Supported external connectors.
 */
public enum Connector {
  /**
   * Only constant, so JIRA is the one connector that can be set.
   */
  JIRA
}
