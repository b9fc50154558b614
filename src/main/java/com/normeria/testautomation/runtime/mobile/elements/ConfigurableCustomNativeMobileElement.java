package com.normeria.testautomation.runtime.mobile.elements;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.w3c.dom.Element;

/**
 * Mobile elements of generic type can have several programming positions inside the code <br>
 * and may differ among the types of applications.<br>
 * Such mobile elements that are of Generic type and reusable can be managed with the help of this interface.
 *
 */
public interface ConfigurableCustomNativeMobileElement extends CustomMobileElement {

    /**
     * Identifies the actual name of the element against its parent locator based on the type of element.
     *
     * @param nativeElement The actual native element whose attribute name is looked for during runtime.
     * @return Name of the identifier associated to the nativeElement.
     */
    String getName(Element nativeElement);

    /**
     * By object of the element right before we switch to Hybrid during runtime
     *
     * @return The locator of the element
     */
    By getLocator();

    /**
     * Gets this element as a {@link WebElement}
     *
     * @return This element cast to {@link WebElement}
     */
    default WebElement getWrappedElement() { return (WebElement) this; }
}
