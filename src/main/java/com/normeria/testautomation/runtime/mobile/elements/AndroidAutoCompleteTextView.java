/*
 * Contract for an autocomplete text field: type into it, clear it, and read its text with optional
 * hint filtering.
 */
package com.normeria.testautomation.runtime.mobile.elements;

public interface AndroidAutoCompleteTextView extends DefaultMobileElement {

    void send(String value);

    void clear();

    String getValue();

    String getValue(String hint);
}
