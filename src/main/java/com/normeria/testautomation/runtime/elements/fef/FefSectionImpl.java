/*
 * Drives a section with two actions. Collapsing sends the runtime call toggleCheckbox with a
 * tri-state flag, where null becomes undefined. selectTab is a plain call with no arguments.
 */
package com.normeria.testautomation.runtime.elements.fef;

public class FefSectionImpl extends FefComponentImpl implements FefSection {

    public void toggleCollapse(Boolean checkStatus) {
        this.javascriptCall(
            "toggleCheckbox(" +
            (checkStatus == null ? "undefined" : checkStatus ? "true" : "false") +
            ")"                                                 //Expected RUNTIME signature
        );
    }

    public void selectTab() {
        this.javascriptCall(
            "selectTab()"
        );
    }

}
