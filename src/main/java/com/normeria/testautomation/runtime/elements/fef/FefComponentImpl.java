/*
 * Drives a component in the browser by building JavaScript text and running it against the
 * component's runtime object. High-level operations funnel into javascriptCall, which wraps a
 * method expression into a function of the runtime. That function then goes to javascriptCallback,
 * which decides how the runtime is reached. A component either holds a runtimeId naming a window
 * property or is located by fieldName inside the app facade, optionally through an attached page.
 * Opened subcomponents have their runtime stored on window under a random key, which the returned
 * object uses as its runtimeId.
 */
package com.normeria.testautomation.runtime.elements.fef;

import com.normeria.krypton.api.JavaScriptActions;
import com.normeria.krypton.elements.fef.helper.FefApp;
import com.normeria.testautomation.runtime.core.FefPage;

import java.lang.reflect.InvocationTargetException;

/**
 * FEF component defined in Fef App.
 */
public class FefComponentImpl implements FefComponent {

	String appName;
	String fieldName;
	String testName;
	Class fefAppClass;
	/**
	 * Optional page; when set, facade scripts run through it instead of the static FefApp helper.
	 */
	FefPage fefPage;
	String action;
	/**
	 * When non-null, names the window property holding this component's runtime, and the fieldName
	 * lookup is skipped.
	 */
	String runtimeId;
	
	public FefComponentImpl() {
		
	}
	
	/**
	 * Found reflectively by _getSubcomponent, so any class built that way needs a public
	 * constructor taking one String.
	 */
	public FefComponentImpl(String runtimeId) {
		this.runtimeId = runtimeId;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getTestName() {
		return testName;
	}

	public void setTestName(String testName) {
		this.testName = testName;
	}

	public Class getFefAppClass() {
		return fefAppClass;
	}

	public void setFefAppClass(Class fefAppClass) {
		this.fefAppClass = fefAppClass;
	}

	public FefPage getPage() { 
		return fefPage;
	}

	public void setPage(FefPage page) {
		this.fefPage = page;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String actionButton) {
		this.action = actionButton;
	}
	
	public void clickActionButton(String actionButton) {
		javascriptCall("clickActionButton(" + JavaScriptActions.toJson(actionButton) + ")");
	}

	@Override
	public Object javascriptCall(String methodAndParams) {
		// Example: "resetPrompts()" becomes a function returning runtime.resetPrompts(), so the
		// runtime method's value is what comes back.
		return javascriptCallback("function(runtime) {\n" +
				"\treturn runtime." + methodAndParams + ";}\n");
	}


	/**
	 * Allows to access FEF component run-time from the browser.
	 */
	@Override
	public Object javascriptCallback(String callBackFn) {
		if (runtimeId != null) {
			// The stored runtime is passed straight to the callback and the script goes to
			// handleAsyncResult, without the busy-wait wrapper used in the other branch.
			return FefApp.Helper.handleAsyncResult("(" + callBackFn + ")(window['" + runtimeId + "']);");
		} else {
			String appName = getAppName();
			// The field name is JSON-quoted, and the first element Facade.Page.find matches
			// becomes the runtime handed to the callback.
			String script = "return (" + callBackFn + ")(Facade.Page.find(" + JavaScriptActions.toJson(getFieldName()) + ").get(0));";
			FefPage fefPage = getPage();
			// Wrapping happens before the page check, so both execution paths below receive the
			// wrapped script.
			script = FefApp.Helper.wrapJavascriptSnippetInWaitWhileBusy(script);
			// An attached page runs the script in its own app facade; without one the static
			// helper runs it by app name.
			if (fefPage != null ) {
				return fefPage.executeBlockInAppFacade(appName, script);
			}
			
			return FefApp.Helper.performFacadeAction(appName, script);
		}
	}

	public void openView(String viewName) {
		javascriptCall("openView(" + JavaScriptActions.toJson(viewName) + ")");
	}

	public FefPrompt openPrompt(String promptName) {
		return _getSubcomponent(FefPromptImpl.class,
			"function(runtime,callbackFn){" +
					"runtime.openPrompt(" + JavaScriptActions.toJson(promptName) + ")" +
					".then(function(promptRuntime){callbackFn(promptRuntime)});" +
				"}");	
	}

	public void resetPrompts() {
		javascriptCall("resetPrompts()");
		
	}

	public void submitPrompts() {
		javascriptCall("submitPrompts()");
		
	}


	/**
	 * Gets subcomponent implementing 'T' interface.
	 * 
	 * <p>It stores subcomponent JavaScript runtime (e.g. lookup, prompt or any other) for future re-use.</p>
	 * 
	 * @param componentImpl The expected component class implementing 'T'.
	 * @param openSubcomponentBlock javascript block (inner javascript function signature 'function(runtime,callbackFn)') 
	 *   transitioning from current runtime to subcomponent runtime.
	 * <p>'callbackFn' has 1 parameter - subcomponent runtime, e.g. lookup runtime.</p>
	 */
	protected <T> T _getSubcomponent(Class<T> componentImpl, String openSubcomponentBlock) {
		// Math.random's decimal text, such as "0.731...", becomes the window key under which the
		// subcomponent runtime is kept.
		String subcompId = Double.toString(Math.random());
		
		// The opening block gets the current runtime and a callback that stores its argument on
		// window; this call's own return value is discarded.
		javascriptCallback(
           "function(runtime){\n" +
				"(" + openSubcomponentBlock + ")(runtime,function(subcompRuntime){\n" +
				"\twindow['" + subcompId + "'] = subcompRuntime;})\n" +
			"}\n");
		
		try {
			// The new instance receives subcompId as its runtimeId, so all its later calls address
			// window[subcompId]; on any reflection failure the trace is printed and null is
			// returned.
			return componentImpl.getConstructor(String.class).newInstance(subcompId);
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException |  NoSuchMethodException | SecurityException e) {
			e.printStackTrace();
			return null;
		}
	}

}
