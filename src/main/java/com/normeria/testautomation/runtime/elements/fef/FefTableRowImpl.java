/*
 * Wraps a table row runtime. openColumn resolves a field runtime through _getSubcomponent. The
 * other actions are direct runtime calls, and the select and expand flags are sent as tri-state
 * literals.
 */
package com.normeria.testautomation.runtime.elements.fef;

import com.normeria.krypton.api.JavaScriptActions;

public class FefTableRowImpl extends FefComponentImpl implements FefTableRow {

    public FefTableRowImpl(String tableRowId) {
        super(tableRowId);
    }

    public FefField openColumn(String colName) {
        String jsSignature = "function(runtime,callbackFn){" +
			        "runtime.openColumn(" + JavaScriptActions.toJson(colName) + ")" +
			            ".then(function(fieldRuntime){callbackFn(fieldRuntime)});" +
			        "}";
	    return _getSubcomponent(FefFieldImpl.class,jsSignature);
    }

    public void selectRow(Boolean checkStatus) {
        this.javascriptCall(
            "selectRow(" +
            (checkStatus == null ? "undefined" : checkStatus ? "true" : "false") +
            ")"                                                 //Expected RUNTIME signature
        );
    }

    public void openRowDetail(Boolean expandStatus) {
        this.javascriptCall(
            "openRowDetail(" +
            (expandStatus == null ? "undefined" : expandStatus ? "true" : "false") +
            ")"                                                 //Expected RUNTIME signature
        );
    }

    public void selectRowAndOpenDetail(){
        this.javascriptCall(
            "selectRowAndOpenDetail()"
        );
    }

    public void openFlexResult(){
        this.javascriptCall(
            "openFlexResult()"
        );
    }

    public void openFlexResultFolder(){
        this.javascriptCall(
            "openFlexResultFolder()"
        );
    }
}
