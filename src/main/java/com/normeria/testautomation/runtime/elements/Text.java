package com.normeria.testautomation.runtime.elements;

import com.normeria.krypton.elements.DefaultElement;

/**
 * Wraps web element {@code <input name="" type="text">}.
 */
public interface Text extends DefaultElement {

	/**
	 * Types text into element or clears the text if no keys were supplied.
	 * 
	 * @param keysToSend
	 *            if {@code null} then the field is cleared
	 */
	void type(CharSequence... keysToSend);

	/**
	 * Types text into element.
	 * 
	 * @param keysToAppend
	 *            keys to append
	 */
	void typeAppend(CharSequence... keysToAppend);

	/**
	 * Forces a type operation on element.
	 * 
	 * @param keysToAppend
	 *            keys to append
	 */
	void forceType(String keysToAppend);

	/**
	 * Get the text from a text area.
	 * 
	 * @return text from the area
	 */
	String value();
}
