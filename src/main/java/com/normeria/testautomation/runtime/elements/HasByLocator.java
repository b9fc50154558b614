/*
 * Declares exposing an element's Selenium By locator.
 */
package com.normeria.testautomation.runtime.elements;

import org.openqa.selenium.By;

public interface HasByLocator {
    By asBy();
}
