/*
 * Holds one Parameter and is created only via from(), because the constructor is private;
 * setParameter can replace the held value afterwards.
 */
package krypton.testplan;

import com.normeria.krypton.suiterunner.model.Parameter;

public class DataPoint {

    private Parameter parameter;

    private DataPoint(Parameter param) {
        // The constructor stores the value through the public setter rather than assigning the
        // field directly.
        this.setParameter(param);
    }

    public static DataPoint from(Parameter param) {
        return new DataPoint(param);
    }

    public Parameter getParameter() {
        return parameter;
    }

    public void setParameter(Parameter parameter) {
        this.parameter = parameter;
    }
}
