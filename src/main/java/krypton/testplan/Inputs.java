package krypton.testplan;

import com.normeria.krypton.suiterunner.model.Parameter;

/**
 * Factory helpers for creating the inputs of a {@link BaseTestPlan}.
 */
public class Inputs {

    /**
     * Delegates to DataPoint.from, so the result is a new DataPoint each call.
     */
    public static DataPoint parameter(Parameter param) {
        return DataPoint.from(param);
    }

}
