/*
 * Declares replacing and appending keystrokes in a password field.
 */
package com.normeria.testautomation.runtime.elements;

import com.normeria.krypton.elements.DefaultElement;

public interface Password extends DefaultElement {

	void type(CharSequence... keysToSend);

	void typeAppend(CharSequence... keysToAppend);

}
