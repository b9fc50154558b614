package com.normeria.testautomation.runtime.mobile.elements;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.internal.WrapsElement;

/**
 * The {@link DefaultMobileElement} interface allows a way to emulate user interaction, <br>
 * interrogate an element's state, and such things.
 * <p>
 * {@link DefaultMobileElement} class can be shared across multiple platforms (eg Web,Android,IOS etc)
 *
 */
public interface DefaultMobileElement extends WebElement, WrapsElement {

    /**
     * Replaces the value of the current element
     *
     * @param txtValue The text value that needs to be replaced in the current mobile element
     */
    void replaceValue(String txtValue);

    /**
     * Gets the {@link By} selector associated with the element
     *
     * @return a {@link By} selector that can be used to find the current element
     */
    By asBy();

}
