/*
 * Java-side helpers and script templates for driving FEF applications reached through the page's
 * global $FEF object. Helper builds script text around $FEF[appName] and hands it to
 * handleAsyncResult. handleAsyncResult wraps an expression so the driver's done callback gets
 * either a value, a promise's resolved value or a failure object. A returned $fefFailure marker is
 * turned into a FefException. The interface constants are JavascriptFunction templates whose %s
 * slots are filled by call(args).
 */
package com.normeria.krypton.elements.fef.helper;

import com.normeria.krypton.api.JavaScriptActions;
import com.normeria.krypton.api.javascript.JavascriptFunction;
import com.normeria.testautomation.runtime.core.api.Actions;

import java.util.List;
import java.util.Map;

public interface FefApp {

	public static class Helper {
		/**
		 * This function can be used to write a new FEF function. It
		 * integrates the given snippet in the Facade.performAction function and handles errors.
		 * @param appName Name of the FEF App
		 * @param javascriptSnippet The body executed inside Facade.performAction.
		 * @param args Arguments passed to the async script.
		 * @return Value retrieved from the performed action.
		 * @throws FefException 
		 */
		public static Object performFacadeAction(String appName, String javascriptSnippet, Object... args) throws FefException {
			// The snippet runs inside a try, so a throw becomes handleFailure's {$fefFailure: ...}
			// object. That object is returned from the performAction callback, and
			// handleAsyncResult then raises it as a FefException.
			return handleAsyncResult("$FEF[" + JavaScriptActions.toJson(appName) + "].performAction(function(Facade) {\n" 
					+ HANDLE_FALURE_FN + "try {\n" + javascriptSnippet + "} catch (e) {\n" +
					"  return handleFailure(e);" + 
					"}\n" + 
					"});\n"
					, args);
		}
		
		/**
		 * This function can be used to execute a Fef test which has been registered with FEF.
		 * @param appName Name of the FEF App under test
		 * @param testName Name of the Fef test which should be executed
		 * @param args JavaScript arguments appended to the test call.
		 * @return Value retrieved from the test.
		 * @throws FefException 
		 */
		public static Object executeTest(String appName, String testName, String args) throws FefException {
			// testName goes through JavaScriptActions.toJson, but args is inserted verbatim. It
			// must therefore already be valid JavaScript argument text, such as an object literal.
			return handleAsyncResult("$FEF[" + JavaScriptActions.toJson(appName) + "].test(" + JavaScriptActions.toJson(testName) + "," + args + ");");
		}
		
		/**
		 * Normalizes a failure. A JavaScript Error becomes {message, name}. An object with
		 * getActivity and getResult becomes a message starting "ResolverError:", followed by JSON
		 * of the activity without metadata and of an object result. Anything else passes
		 * unchanged. The result is wrapped as {$fefFailure: value}, the key the Java side looks
		 * for.
		 */
		private static String HANDLE_FALURE_FN =
				"var handleFailure = function(failureResult){\n" + 
				"    console.error(failureResult);\n" + 
				"    if (failureResult instanceof Error) {failureResult = {message: failureResult.message, name: failureResult.name}}\n" + 
				"    else if (failureResult && failureResult.getActivity && failureResult.getResult) {\n" + 
				"       failureResult = {message: 'ResolverError:\\n' + \n" + 
				"          (failureResult.getActivity() ? angular.toJson(failureResult.getActivity().getWithoutMetadata()) + '\\n' : '') + \n" + 
				"          (_.isObject(failureResult.getResult()) ? angular.toJson(failureResult.getResult()) : '')}}\n" + 
				"    return {$fefFailure: failureResult};\n" + 
				"}\n";

				
		
		public static Object handleAsyncResult(String javascriptSnippet, Object... args) throws FefException
		{
			// The snippet is placed after "var result =", so it must be an expression. A
			// synchronous throw reports handleFailure. A thenable reports its resolution or
			// rejection through the callback. Any other value is reported directly. handleSuccess
			// replaces an object carrying $internals with an empty object.
			Object result = Actions.executeAsyncScript(
					"var doneCallback = arguments[0];\n" + 
					HANDLE_FALURE_FN + 
					"var handleSuccess = function(successResult){\n" +
					"  if (successResult && _.isObject(successResult) && successResult.$internals) {\n" +
					"     return {};\n" +
					"  }\n" +
					"  return successResult;\n" +
					"}\n" + 
					"try {\n" + 
					"var result = " + javascriptSnippet + "\n;" +
					"} catch(e) {\n" + 
					"  doneCallback(handleFailure(e));\n" + 
					"}\n" + 
					"if (result && result.then){\n" + 
					"  result.then(function(successResult){\n" + 
					"    doneCallback(handleSuccess(successResult));\n" + 
					"  },function(failureResult){\n" + 
					"    doneCallback(handleFailure(failureResult));\n" + 
					"  })\n" + 
					"} else {\n" + 
					"  doneCallback(handleSuccess(result));\n" + 
					"}\n" + 
					"", args);
			// A map with a non-null $fefFailure entry always throws. A failure map with a String
			// message gives that message and keeps the whole map as the result. A bare String
			// becomes both message and result. Anything else, including a map whose message is not
			// a String, gives a FefException with no message.
			if (result != null && result instanceof Map)
			{
				@SuppressWarnings("unchecked")
				Map<Object, Object> resultMap = (Map<Object, Object>)result;
				Object fefFailure = resultMap.get("$fefFailure");
				if (fefFailure != null)
				{
					if (fefFailure instanceof Map)
					{
						Object failureMessage = ((Map<?, ?>)fefFailure).get("message");
						if (failureMessage instanceof String) 
						{
							throw new FefException((String)failureMessage, fefFailure);
						}
					}
					else if (fefFailure instanceof String)
					{
						throw new FefException((String)fefFailure);
					}
					throw new FefException(fefFailure);
				}
			}
			// Whole numbers from the script arrive as Long. Values in int range, such as 42L,
			// become Integer 42, while 3000000000L stays a Long.
			if (result instanceof Long)
			{
				//Make sure we return Ints as ints
				if ((long)result >= Integer.MIN_VALUE && (long)result <= Integer.MAX_VALUE)
				{
					result = (int)(long) result;
				}
			}
			
			return result;
					
		}
		
		
	    /**
	     * Wraps a Fef script in a Facade.Test.doWork call inside an anonymous test.
	     * @param javascriptSnippet The JS script code.
	     * @return Wrapped code.
	     */
	    public static String wrapJavascriptSnippetInWaitWhileBusy(String javascriptSnippet) {

	        // The snippet becomes the body of the function passed to Facade.Test.doWork. The
	        // leading return lets the whole text serve as a function body, for example as
	        // performFacadeAction's snippet.
	        return "return Facade.Test.anonymousTest(function(){\n" +
	               "Facade.Test.doWork(\n" +
	               "function() {" /*script goes here*/ +
	               javascriptSnippet +
	               "});\n" +
	               "})\n";
	    }
	}

	/**
	 * Keeps the raw failure value in fefResult so callers can inspect it through getFefResult. The
	 * String constructor stores the text as both message and result; the Object constructor leaves
	 * the message null.
	 */
	public static class FefException extends RuntimeException {
		Object fefResult;
		public FefException(String message, Object result) {
			super(message);
			fefResult = result;
		}
		
		public FefException(String failureResult) {
			super(failureResult);
			fefResult = failureResult;
		}

		public FefException(Object failureResult) {
			fefResult = failureResult;
		}
		
		public Object getFefResult() {
			return fefResult;
		}
	}

	
	public static interface coreField {
	    /**
	     * Two slots: the first is the $FEF key, the second the argument to Facade.Page.find.
	     * String.format inserts both verbatim, so the caller must pass them already quoted as
	     * JavaScript literals.
	     */
	    static JavascriptFunction<String> GET_ENTERED_TEXT_BY_S1_APNAME_S2_FIELD_FN = JavascriptFunction.from(
                "return $FEF[%s].performAction(function(Facade) {" +
                        "    var nameField = Facade.Page.find(%s); " +
                        "    return nameField.get(0).$getEnteredText();" +
                        "  });");

        /**
         * Three slots: the app key, the field selector and the text to enter. The script returns
         * nothing, hence Void.
         */
        static JavascriptFunction<Void> ENTER_TEXT_BY_S1_APNAME_S2_FIELD_S3_VALUE_FN = JavascriptFunction.from(
                        "$FEF[%s].performAction(function(Facade) {" +
                                        "    var nameField = Facade.Page.find(%s); " +
                                        "    nameField.get(0).$enterText(%s);" +
                                        "  });");

    }
	/**
	 * Passing this wrapper to JavascriptFunction.from(snippet, wrapper) places the snippet inside
	 * a handler for the document's fefReady event instead of running it at once.
	 */
	static JavascriptFunction.JavascriptWrapper FEF_READY_CALL_WRAPPED = JavascriptFunction.JavascriptWrapper.from(
            "jQuery(document).on(\"fefReady\", function() {", "});");

	JavascriptFunction<List<String>> GET_APP_NAMES_FN = JavascriptFunction.from("return _.keys($FEF)");

    /**
     * Unlike the coreField templates, this one puts the slot inside literal double quotes. So
     * call("app") yields $FEF["app"].version and the name must be passed unquoted.
     */
    static JavascriptFunction<String> GET_VERSION_BY_NAME_S_FN = JavascriptFunction.from(
            "return $FEF[\"%s\"].version;");

    /**
     * buildJson walks the page topology recursively, recording each node's directive, name, kinds,
     * selector and actions, and descends into children. buildActionsJson lists each action's name,
     * types, instance ids and runtime label. Both variables are assigned before the final line
     * calls buildJson, so the forward reference resolves. The result is JSON text that callers
     * must parse.
     */
    static JavascriptFunction<String> GET_TOPOLOGY_JSON_BY_NAME_S_FN = JavascriptFunction.from(
            "var buildJson = function(nodes) {" +
                    "      var result = [];" +
                    "      _.each(nodes,function(node){" +
                    "          var jsonNode = {};" +
                    "          jsonNode.directive = node.getComponent();" +
                    "          jsonNode.name = node.getName();" +
                    "          jsonNode.kinds = node.getKinds();" +
                    "          jsonNode.selector = node.$getSelector();" +
                    "          jsonNode.actions = buildActionsJson(node);" +
                    "          var children = node.getChildren();" +
                    "          if (children) {" +
                    "              jsonNode.children = buildJson(children);" +
                    "          }" +
                    "          result.push(jsonNode);" +
                    "      });" +
                    "      return result;" +
                    "  };" +
                    "    var buildActionsJson = function(node) {" +
                    "      var actionResult = [];" +
                    "      var actionDump = node.getActions();" +
                    "      if (actionDump && actionDump.length) {" +
                    "          _.each(actionDump,function(node){" +
                    "              var jsonNode = {};" +
                    "              jsonNode.name = node.getName();" +
                    "              jsonNode.types = node.getTypes();" +
                    "              jsonNode.instanceIds = node.getInstanceIds();" +
                    "              jsonNode.label = node.getRuntime().getLabel();" +
                    "              actionResult.push(jsonNode);" +
                    "          });" +
                    "      }" +
                    "      return actionResult;" +
                    "  };" +
                    "return JSON.stringify(buildJson($FEF[\"%s\"].dumpPageTopology()));");

}
