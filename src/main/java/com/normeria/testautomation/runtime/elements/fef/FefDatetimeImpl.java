/*
 * Reads and enters dates by calling the runtime's getEnteredDate and enterDate, sending the date
 * JSON-encoded and casting the read value to String.
 */
package com.normeria.testautomation.runtime.elements.fef;

import com.normeria.krypton.api.JavaScriptActions;

public class FefDatetimeImpl extends FefComponentImpl implements FefDatetime {

	public String getEnteredDate() {
		return (String)javascriptCall("getEnteredDate()");
	}

	public void enterDate(String text) {
		javascriptCall("enterDate(" + JavaScriptActions.toJson(text) + ")");
	}

}
