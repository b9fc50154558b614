/*
 * Declares the shared component operations: running JavaScript against the component's
 * browser-side runtime, opening views and prompts, and resetting or submitting prompts.
 */
package com.normeria.testautomation.runtime.elements.fef;

public interface FefComponent {

	void clickActionButton(String string);

	Object javascriptCall(String methodAndParams);

	Object javascriptCallback(String callBackFn);

	void openView(String viewID);

	FefPrompt openPrompt(String promptName);

	void resetPrompts();

	void submitPrompts();

}
