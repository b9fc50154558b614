/*
 * Opens a named field through the form runtime's openField promise, whose resolved runtime is
 * stored on window, and returns a field component bound to that stored runtime.
 */
package com.normeria.testautomation.runtime.elements.fef;

import com.normeria.krypton.api.JavaScriptActions;

public class FefFormImpl extends FefComponentImpl implements FefForm {

	public FefFormImpl() {
	}
	
	public FefFormImpl(String runtimeId) {
		super(runtimeId);
	}

	public FefField openField(String fieldName) {
		return _getSubcomponent(FefFieldImpl.class,
				"function(runtime,callbackFn){runtime.openField(" + JavaScriptActions.toJson(fieldName)
					+ ").then(callbackFn);" +
				"}");
	}
}
