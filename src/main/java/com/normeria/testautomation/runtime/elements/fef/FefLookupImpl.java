/*
 * Drives a lookup component from tests. Each action becomes runtime call text handed to the
 * inherited javascriptCall. The lookup table and popover are reached through _getSubcomponent
 * instead, which gets a JavaScript function that passes the matching runtime to callbackFn for
 * wrapping. Row selection goes either by position or by a match value, and both are encoded
 * through JavaScriptActions.toJson.
 */
package com.normeria.testautomation.runtime.elements.fef;

import com.normeria.krypton.api.JavaScriptActions;

public class FefLookupImpl extends FefComponentImpl implements FefLookup {

    /**
     * No-arg form; the runtime id is whatever FefComponentImpl's own no-arg constructor leaves.
     */
    public FefLookupImpl() {};

    public FefLookupImpl(String runtimeId) {
        super(runtimeId);
    }

    @Override
    public void openLookup() {
        this.javascriptCall(
            "openLookup()"                                              //Expected RUNTIME signature
        );
    }

    @Override
    public void selectRowAndSubmit(int index) {
        this.javascriptCall(
            "selectRowAndSubmit("+JavaScriptActions.toJson(index)+")"   //Expected RUNTIME signature
        );
    }

    /**
     * matchObject is passed as a JS string literal. For example, DHL becomes
     * "selectRowAndSubmit(\"DHL\")", and 3 becomes "selectRowAndSubmit(3)" through the index overload.
     */
    @Override
    public void selectRowAndSubmit(String matchObject) {
        this.javascriptCall(
            "selectRowAndSubmit("+JavaScriptActions.toJson(matchObject)+")"   //Expected RUNTIME signature
        );
    }

    @Override
    public FefTable getLookupTable() {
        // The runtime hands the table back directly, so callbackFn is called at once rather than
        // through a promise.
        return this._getSubcomponent(
            FefTableImpl.class,
            "function(runtime,callbackFn){" +
                "callbackFn(runtime.getLookupTable());" +
            "}"
        );
    }

    @Override
    public FefPopover getLookupPopover() {
        return this._getSubcomponent(
            FefPopoverImpl.class,
            "function(runtime,callbackFn){" +
                "callbackFn(runtime.getLookupPopover());" +
            "}"
        );
    }

}
