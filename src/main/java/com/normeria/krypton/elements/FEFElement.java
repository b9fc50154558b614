package com.normeria.krypton.elements;

/**
 * This convenience Interface provides access to a input fef field
 *
 */
public interface FEFElement {
	/**
	 * Writes and reads the entered text of one FEF input field.
	 */
	void setValue(final String value);
	String getValue();
}
