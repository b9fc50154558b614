/*
 * Runs every method called on a proxied element list against the elements the locator found, and
 * rethrows what the list itself throws instead of the reflection wrapper.
 */
package com.normeria.testautomation.runtime.mobile.pagefactory;

import io.appium.java_client.pagefactory.interceptors.InterceptorOfAListOfElements;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.pagefactory.ElementLocator;

/**
 * Intercepts calls on a list proxy and runs them on the elements the locator finds.
 */
public class TaasElementListInterceptor extends InterceptorOfAListOfElements {

	public TaasElementListInterceptor(ElementLocator locator) {
		super(locator);
	}

	@Override
	protected Object getObject(List<WebElement> elements, Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(elements, args);
		} catch (InvocationTargetException e) {
			// A get beyond the end thus surfaces as the list's own IndexOutOfBoundsException, not
			// wrapped in InvocationTargetException.
			throw e.getTargetException();
		}
	}
}
