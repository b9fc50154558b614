/*
 * Wraps a table runtime. openRow and the form getters give _getSubcomponent a JavaScript function
 * that waits on a runtime promise. The popover getters call back directly with the runtime's
 * return value. confirmRemove is a plain javascriptCall.
 */
package com.normeria.testautomation.runtime.elements.fef;

public class FefTableImpl extends FefComponentImpl implements FefTable {

    public FefTableImpl() {};

    public FefTableImpl(String runtimeId) {
        super(runtimeId);
    }

    public FefTableRow openRow(int rowIndex) {
        // The index becomes decimal text for the string overload, so openRow(3) builds
        // runtime.openRow(3).
        return this.openRow(Integer.toString(rowIndex));
    }

    public FefTableRow openRow(String matchObject) {
        // matchObject is spliced verbatim as JavaScript source rather than encoded, so the caller
        // must pass a valid expression, such as a quoted literal for text.
        String jsSignature = "function(runtime,callbackFn){" +
            "runtime.openRow(" + matchObject + ")" +
                ".then(function(tableRowRuntime){callbackFn(tableRowRuntime)});" +
            "}";
        return _getSubcomponent(FefTableRowImpl.class,jsSignature);
    }

    public void confirmRemove() {
        javascriptCall(
            "confirmRemove()"                                    //Expected RUNTIME signature
        );
    }

    public FefPopover getItemAddPopover() {
        return this._getSubcomponent(
            FefPopoverImpl.class,
            "function(runtime,callbackFn){" +
                "callbackFn(runtime.getItemAddPopover());" +
            "}"
        );
    }

    public FefForm getItemAddForm() {
        // Each form getter asks the runtime for the popover's form and passes callbackFn to then.
        // The form runtime is delivered only once that promise resolves.
        return this._getSubcomponent(
            FefFormImpl.class,
            "function(runtime,callbackFn){" +
                "runtime.getItemAddPopoverForm()" +
                    ".then(callbackFn);" +
            "}"
        );
    }

    public FefPopover getItemCopyPopover() {
        return this._getSubcomponent(
            FefPopoverImpl.class,
            "function(runtime,callbackFn){" +
                "callbackFn(runtime.getItemCopyPopover());" +
            "}"
        );
    }

    public FefForm getItemCopyForm() {
        return this._getSubcomponent(
            FefFormImpl.class,
            "function(runtime,callbackFn){" +
                "runtime.getItemCopyPopoverForm()" +
                    ".then(callbackFn);" +
            "}"
        );
    }

    public FefPopover getItemEditPopover() {
        return this._getSubcomponent(
            FefPopoverImpl.class,
            "function(runtime,callbackFn){" +
                "callbackFn(runtime.getItemEditPopover());" +
            "}"
        );
    }

    public FefForm getItemEditForm() {
        return this._getSubcomponent(
            FefFormImpl.class,
            "function(runtime,callbackFn){" +
                "runtime.getItemEditPopoverForm()" +
                    ".then(callbackFn);" +
            "}"
        );
    }

}
