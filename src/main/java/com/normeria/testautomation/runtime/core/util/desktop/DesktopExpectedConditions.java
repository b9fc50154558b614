package com.normeria.testautomation.runtime.core.util.desktop;

import com.normeria.testautomation.runtime.elements.desktop.DefaultDesktopElement;
import com.normeria.testautomation.runtime.core.api.desktop.DesktopActions;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.support.ui.ExpectedCondition;

/**
 * The Class DesktopExpectedConditions.
 *
 * @see ExpectedConditions
 */
public class DesktopExpectedConditions {

	/**
	 * An expectation for checking that an element is present on the DOM of a
	 * page. This does not necessarily mean that the element is visible.
	 *
	 * @param locator used to find the element
	 * @return the <Default>Desktop</Default> element once it is located
	 */
	public static ExpectedCondition<DefaultDesktopElement> presenceOfElementLocated(final By locator) {
		// The lookup runs again on every apply call, so a wait can poll this condition until an
		// element is found or the wait times out.
		return new ExpectedCondition<DefaultDesktopElement>() {
			@Override
			public DefaultDesktopElement apply(WebDriver driver) {
				// Once the driver finds the element, the screen element for the locator is returned.
				return findElement(locator, driver);
			}

			@Override
			public String toString() {
				return "presence of element located by: " + locator;
			}
		};
	}

	/**
	 * An expectation for checking that an element is present on the DOM of a
	 * page. This does not necessarily mean that the element is visible.
	 *
	 * @param element the element to locate
	 * @return the <Default>Desktop</Default> element once it is located
	 */
	public static ExpectedCondition<DefaultDesktopElement> presenceOfElementLocated(final DefaultDesktopElement element) {
		// The driver passed to apply is not used. The lookup relies entirely on the element's own
		// findElement.
		return new ExpectedCondition<DefaultDesktopElement>() {
			@Override
			public DefaultDesktopElement apply(WebDriver driver) {
				return (DefaultDesktopElement) element.findElement();
			}

			@Override
			public String toString() {
				return "presence of element located by: " + element.toString();
			}
		};
	}

	/**
	 * Find element.
	 *
	 * @param by the by
	 * @param driver the driver
	 * @return the default desktop element
	 */
	private static DefaultDesktopElement findElement(By by, WebDriver driver) {
		// Both catch blocks rethrow unchanged, so lookup failures reach the caller exactly as
		// thrown.
		try {
			driver.findElement(by);
			return DesktopActions.instance().findElement(by);
		} catch (NoSuchElementException e) {
			throw e;
		} catch (WebDriverException e) {
			throw e;
		}
	}
}
