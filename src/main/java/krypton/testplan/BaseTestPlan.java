package krypton.testplan;

import java.util.List;

import krypton.testcase.TestCaseStereotype;

/**
 * A basic TestPlan. A test plan groups tests together with the inputs they
 * run over, the preconditions performed before them and the postconditions
 * performed after them.
 */
public interface BaseTestPlan {
    /**
     * Each accessor returns a list, so the order of elements is kept.
     */
    List<DataPoint> inputs();

    List<Precondition> preConditions();

    List<TestCaseStereotype> tests();

    List<PostCondition> postConditions();
}
