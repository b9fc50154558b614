/*
 * Implements each prompt action by building runtime call text and passing it to the inherited
 * javascriptCall. Values are encoded with JavaScriptActions.toJson, the checkbox flag is spelled
 * out by hand, and getters cast the returned object to the declared type. openLookup instead hands
 * _getSubcomponent a JavaScript function that waits on the runtime's operand lookup promise and
 * wraps the result as a FefLookupImpl.
 */
package com.normeria.testautomation.runtime.elements.fef;

import com.normeria.krypton.api.JavaScriptActions;

import java.util.List;

public class FefPromptImpl extends FefComponentImpl implements FefPrompt {

    /**
     * Only constructor, so every prompt needs its runtime id when created; unlike FefLookupImpl
     * there is no no-arg form.
     */
    public FefPromptImpl(String promptId) {
        super(promptId);
    }

    public void enterOperandText(String value) {
        this.javascriptCall(
            "enterOperandText(" + JavaScriptActions.toJson(value) + ")"                                                 //Expected RUNTIME signature
        );
    }

    public void chooseOperandItem(String item) {
        this.javascriptCall(
            "chooseOperandItem(" + JavaScriptActions.toJson(item) + ")"                                                 //Expected RUNTIME signature
        );
    }

    public void chooseOperator(String operator) {
        this.javascriptCall(
            "chooseOperator(" + JavaScriptActions.toJson(operator) + ")"                                                 //Expected RUNTIME signature
        );
    }

    public void chooseOperandItems(List<String> items) {
        // The whole list is encoded as one argument, so the runtime receives all items in a single
        // call.
        this.javascriptCall(
            "chooseOperandItems(" + JavaScriptActions.toJson(items) + ")"                                                 //Expected RUNTIME signature
        );
    }

    /**
     * The number arrives as a String and is encoded through toJson like the other text values.
     */
    public void enterOperandNumber(String value) {
        this.javascriptCall(
            "enterOperandNumber(" + JavaScriptActions.toJson(value) + ")"                                                 //Expected RUNTIME signature
        );
    }

    public void enterOperandDate(String date) {
        this.javascriptCall(
            "enterOperandDate(" + JavaScriptActions.toJson(date) + ")"                                                 //Expected RUNTIME signature
        );
    }

    public void toggleOperandCheckbox(Boolean checkStatus) {
        this.javascriptCall(
            "toggleOperandCheckbox(" +
            (checkStatus == null ? "undefined" : checkStatus ? "true" : "false") +
            ")"                                                 //Expected RUNTIME signature
        );
    }

    public FefLookup openLookup() {
        // openOperandLookup is chained with then, so callbackFn gets the lookup runtime only after
        // the runtime's promise resolves.
        return this._getSubcomponent(
            FefLookupImpl.class,
            "function(runtime,callbackFn){" +
                "runtime.openOperandLookup()" +
                ".then(callbackFn);" +
            "}"
        );
    }

    public String getEnteredOperandText() {
        return (String) this.javascriptCall(
            "getEnteredOperandText()"                                                 //Expected RUNTIME signature
        );
    }

    public String getChosenOperandItem() {
        return (String) this.javascriptCall(
            "getChosenOperandItem()"                                                 //Expected RUNTIME signature
        );
    }

    public  List<String> getChosenOperandItems() {
        // Unchecked cast: element types are not checked here, so a non-string element only fails
        // later, where it is read as a String.
        return (List<String>) this.javascriptCall(
            "getChosenOperandItems()"                                                 //Expected RUNTIME signature
        );
    }

    public String getChosenOperator() {
        return (String) this.javascriptCall(
            "getChosenOperator()"                                                 //Expected RUNTIME signature
        );
    }

    public String getEnteredOperandNumber() {
        return (String) this.javascriptCall(
            "getEnteredOperandNumber()"                                                 //Expected RUNTIME signature
        );
    }

    public String getEnteredOperandDate() {
        return (String) this.javascriptCall(
            "getEnteredOperandDate()"                                                 //Expected RUNTIME signature
        );
    }

    public Boolean getOperandCheckboxValue() {
        // The boxed Boolean is returned as is, so a null result stays null rather than failing.
        return (Boolean) this.javascriptCall(
            "getOperandCheckboxValue()"                                                 //Expected RUNTIME signature
        );
    }
}
