/*
 * Wraps a JavaScript snippet as a Callable. Calling it runs the snippet through
 * Actions.executeScript and casts the result to the type parameter. Any exception from execution
 * is rethrown as JavascriptExecutionFailedException, which carries the exact script text that was
 * run. The factories build anonymous subclasses and can surround the snippet with a
 * JavascriptWrapper's prepend and postpend text. The call(args) form treats the snippet as a
 * String.format template, so its %s slots are filled before execution.
 */
package com.normeria.krypton.api.javascript;

import com.google.common.base.Strings;
import com.normeria.testautomation.runtime.core.api.Actions;
import com.normeria.testautomation.runtime.testng.exception.JavascriptExecutionFailedException;

import java.util.concurrent.Callable;

public abstract class JavascriptFunction<V> implements Callable<V> {

	private final String javascriptSnippet;
	
	public static <X> JavascriptFunction<X> from(final String javascriptSnippet) {
		return new JavascriptFunction<X>(javascriptSnippet) {};
	}
	
	public static <X> JavascriptFunction<X> from(final String javascriptSnippet, final JavascriptWrapper wrapJavascriptIn) {
		// The result is prepend, five spaces, snippet, five spaces, postpend. For example, prepend
		// "a{" and postpend "}" around "x()" gives "a{     x()     }".
		return new JavascriptFunction<X>(new StringBuilder(wrapJavascriptIn.getPrependScriptText())
				.append(JavascriptWrapper.SPACE).append(javascriptSnippet).append(JavascriptWrapper.SPACE)
				.append(wrapJavascriptIn.getPostpendScriptText()).toString()) {};
	}

	protected JavascriptFunction(final String javascriptSnippet) {
		this.javascriptSnippet = javascriptSnippet;
	}

	@Override
	public V call()
	{
		return executeScript(javascriptSnippet);
	}

	public V call(final Object... args)
	{
		// A literal percent sign in the snippet must be written as %% for this path. The plain
		// call() skips formatting, so the same snippet text can behave differently under the two
		// methods.
		String javascriptToExecute = String.format(javascriptSnippet, args);
		return executeScript(javascriptToExecute);
	}
	
	@SuppressWarnings("unchecked")
	private V executeScript(String javascriptFunctionToExecute) {
		try {
			// The cast is unchecked, so a result that does not match V fails only where the caller
			// uses the value.
			return (V) Actions.executeScript(javascriptFunctionToExecute);
		}
		catch(Exception failedToExecScript) {
			throw JavascriptExecutionFailedException.create(javascriptFunctionToExecute, failedToExecScript);
		}
	}
	
	public static abstract class JavascriptWrapper {
		
		private final String prependScriptText;
		private final String postpendScriptText;
		
		private static final String SPACE = Strings.repeat(" ", 5);
		
		public static JavascriptWrapper from(String prependScriptText, String postpendScriptText) {
			return new JavascriptWrapper(prependScriptText, postpendScriptText) {};
		}
		
		private JavascriptWrapper(String prependScriptText, String postpendScriptText) {
			this.prependScriptText = prependScriptText;
			this.postpendScriptText = postpendScriptText;
		}

		/**
		 * @return the prependScriptText
		 */
		public String getPrependScriptText() {
			return prependScriptText;
		}

		/**
		 * @return the postpendScriptText
		 */
		public String getPostpendScriptText() {
			return postpendScriptText;
		}
	}
	
}
