/*
 * Contract for a plain text field: type into it, clear it, and read its text with hint filtering.
 */
package com.normeria.testautomation.runtime.mobile.elements;

public interface AndroidPlainText extends DefaultMobileElement {

    void type(String txt);

    void clear();

    String getValue();

    String getValue(String hint);
}
