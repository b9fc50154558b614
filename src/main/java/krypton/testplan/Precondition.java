package krypton.testplan;

/**
 * Precondition to be executed before a run of tests. Defined as a marker interface.
 */
public interface Precondition {

}
