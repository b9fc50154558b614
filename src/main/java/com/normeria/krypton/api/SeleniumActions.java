/*
 * Declares raw Selenium lookups: a single element through findWebElement or $, and a list for
 * several locators.
 */
package com.normeria.krypton.api;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

public interface SeleniumActions {

	WebElement findWebElement(By locator);

	WebElement $(By locator);

	List<WebElement> findElements(By... locators);

}
