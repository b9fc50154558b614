/*
 * One abstract method, so a lambda fits; the step builders call it immediately from perform.
 */
package krypton.testcase.baseline;

public interface PerformTestStep {

    public void perform();

}
