/*
 * Forwards each field operation to the same-named method on the field's browser runtime through
 * javascriptCall, JSON-encoding string and list arguments. Readers cast the returned value to the
 * declared type, so a runtime returning another type raises ClassCastException. openLookup keeps
 * the lookup runtime on window and returns a component addressing it.
 */
package com.normeria.testautomation.runtime.elements.fef;

import com.normeria.krypton.api.JavaScriptActions;

import java.util.List;

/**
 * FEF component defined in Fef App.
 */
public class FefFieldImpl extends FefComponentImpl implements FefField {

	public FefFieldImpl() {
	}
	
	/**
	 * Required public String constructor, used when FefFormImpl.openField builds a field through
	 * _getSubcomponent.
	 */
	public FefFieldImpl(String runtimeId) {
		super(runtimeId);
	}

	public void enterText(String text) {
		javascriptCall("enterText(" + JavaScriptActions.toJson(text) + ")");
	}

	public String getEnteredText() {
		return (String)javascriptCall("getEnteredText()");
	}

	public void enterNumber(String number) {
		javascriptCall("enterNumber(" + JavaScriptActions.toJson(number) + ")");
	}

	public String getEnteredNumber() {
		// The value may arrive as any type; a numeric 42 becomes "42", and null stays null.
		Object value = javascriptCall("getEnteredNumber()");
		if (value != null) {
			return value.toString();
		} else {
			return null;
		}
	}

	public void enterDate(String date) {
		javascriptCall("enterDate(" + JavaScriptActions.toJson(date) + ")");
	}

	public String getEnteredDate() {
		return (String)javascriptCall("getEnteredDate()");
	}

	public void toggleCheckbox(Boolean x) {
		// Null is sent as undefined, otherwise the literal true or false; toggleCheckbox(null)
		// sends toggleCheckbox(undefined).
		javascriptCall("toggleCheckbox(" + (x == null ? "undefined" : x.booleanValue() ? "true" : "false") 
				+ ")");
	}

	public Boolean getCheckboxValue() {
		return (Boolean)javascriptCall("getCheckboxValue()");
	}

	public void chooseItem(String item) {
		javascriptCall("chooseItem(" + JavaScriptActions.toJson(item)
				+ ")");
	}

	public String getChosenItem() {
		return (String)javascriptCall("getChosenItem()");
	}

	public void chooseItems(List<String> item) {
		javascriptCall("chooseItems(" + JavaScriptActions.toJson(item)
				+ ")");
	}

	public List<String> getChosenItems() {
		return (List<String>)javascriptCall("getChosenItems()");
	}

	public FefLookup openLookup() {
		// The runtime's openLookup promise resolves to the lookup runtime, which is passed to the
		// storing callback.
		return _getSubcomponent(FefLookupImpl.class,
				"function(runtime,callbackFn){" +
					"runtime.openLookup().then(function(lookupRuntime){callbackFn(lookupRuntime)});" +
				"}");	
	}
}
