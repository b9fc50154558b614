/*
 * Contract for a numeric field: type into it, clear it, and read it with hint filtering.
 */
package com.normeria.testautomation.runtime.mobile.elements;

public interface AndroidNumber extends DefaultMobileElement {

    void type(String txt);

    void clear();

    String getValue();

    String getValue(String hint);
}
