/*
 * Contract for a spinner: select an item by its string, read the value, and click.
 */
package com.normeria.testautomation.runtime.mobile.elements;

public interface AndroidSpinner extends DefaultMobileElement {

    void selectItem(String item);

    String getValue();

    public void click();
}
