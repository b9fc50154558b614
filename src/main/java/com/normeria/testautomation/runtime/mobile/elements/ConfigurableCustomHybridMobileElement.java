package com.normeria.testautomation.runtime.mobile.elements;

import org.jsoup.nodes.Element;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * Mobile elements of generic type can have several programming positions inside the code <br>
 * and may differ among the types of applications.<br>
 * Such mobile elements that are of Generic type and reusable can be managed with the help of this interface.
 *<p>
 * This Interface covers elements of Hybrid applications.
 */
public interface ConfigurableCustomHybridMobileElement extends CustomMobileElement {

    /**
     * Identifies the actual name of the element against its parent locator based on the type of element.
     *
     * @param hybridElement The actual hybrid element whose attribute name is looked for during runtime.
     * @return Name of the identifier associated to the hybridElement.
     */
    String getName(org.jsoup.nodes.Element hybridElement);

    /**
     * Class extends {@link ConfigurableCustomNativeMobileElement} to provide a Chaining {@link WebElement} locator and to switch between Native and Web context.<br>
     *
     * @return A class that extends {@link ConfigurableCustomNativeMobileElement}
     */
    Class<? extends ConfigurableCustomNativeMobileElement> getNativeElementType();

    /**
     * XML tag name which helps in identifying the Native Element from Appium.
     *
     * @return The actual xml tag name of the element which identifies as Native to the application's source.
     */
    String nativeXMLTagName();

    /**
     * This method gives one more option for the user to fetch the locator when it is in child elements
     * of the parent WebView
     *
     * @return Actual {@link  By} object
     */
    By getLocator();

    /**
     * Gets this element as a {@link WebElement}
     *
     * @return This element cast to {@link WebElement}
     */
    default WebElement getWrappedElement() { return (WebElement) this; }
}
