package krypton.testplan;

/**
 * Postcondition to be executed after a run of tests. Defined as a marker interface.
 */
public interface PostCondition {

}
