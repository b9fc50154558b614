package com.normeria.testautomation.runtime.elements;

import com.normeria.krypton.elements.DefaultElement;

/**
 * Repeats the typing contract of Text rather than extending it, and adds line removal.
 */
public interface TextArea extends DefaultElement {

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
	 * Removes the given lines from the text area.
	 * 
	 * @param args
	 *            the lines to remove
	 */
	void removeLines(String... args);

	/**
	 * Get the text from a text area.
	 * 
	 * @return text from the area
	 */
	String value();
}
