package krypton.testcase.primitive;

/*
    This indicates what kind of user interaction action is required
 */
public enum Action {
  /**
   * Only action kind defined, so every required interaction is a review.
   */
  REVIEW
}
