package com.normeria.testautomation.runtime.elements.fef;

/**
 * Lookup wrapper. Each method sends one named call to the runtime through javascriptCall.
 */
public class FefLookupImpl extends FefComponentImpl implements FefLookup {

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
        this.selectRowAndSubmit(Integer.toString(index));
    }

    /**
     * matchObject is inserted unquoted, so it must already be a JS literal. For example, 3 becomes
     * "selectRowAndSubmit(3)", and text must carry its own quotes.
     */
    @Override
    public void selectRowAndSubmit(String matchObject) {
        this.javascriptCall(
            "selectRowAndSubmit("+matchObject+")"               //Expected RUNTIME signature
        );
    }

    /**
     * The script passes the runtime's table straight to callbackFn, without waiting on a promise.
     */
    @Override
    public FefTable getLookupTable() {
        return this._getSubcomponent(
            FefTableImpl.class,
            "function(runtime,callbackFn){" +
                "callbackFn(runtime.getLookupTable());" +
            "}"
        );
    }

    /**
     * Same immediate hand-off as the table, but for the lookup's popover.
     */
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
