/*
 * Builds the values injected into page-object fields for mobile tests. The locator factory is made
 * once, from the session's platform and automation names. decorate takes a locator per field, then
 * picks a proxy by field type: mobile element classes become injected page objects, lists of them
 * become a list proxy, custom element classes become cglib subclasses, and other fields go to
 * AppiumFieldDecorator.
 */
package com.normeria.testautomation.runtime.mobile.pagefactory;

import com.normeria.testautomation.runtime.mobile.elements.CustomMobileElement;
import com.normeria.testautomation.runtime.mobile.elements.DefaultMobileElement;
import com.normeria.testautomation.runtime.mobile.interceptors.TaasMobileCustomElementInterceptor;

import io.appium.java_client.HasSessionDetails;
import io.appium.java_client.pagefactory.AppiumFieldDecorator;
import io.appium.java_client.pagefactory.TimeOutDuration;
import io.appium.java_client.pagefactory.utils.ProxyFactory;
import io.appium.java_client.pagefactory.utils.WebDriverUnpackUtility;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.sf.cglib.proxy.Enhancer;

import org.openqa.selenium.By;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.internal.WrapsElement;
import org.openqa.selenium.support.pagefactory.Annotations;
import org.openqa.selenium.support.pagefactory.ElementLocator;

public class TaasMobileFieldDecoratorImpl extends AppiumFieldDecorator implements TaasMobileFieldDecorator {

	/**
	 * With DEFAULT_TIMEUNIT this gives the public constructor a one-second default lookup timeout,
	 * which a WithTimeout annotation on a field overrides in the locator factory.
	 */
	private final static long DEFAULT_TIMEOUT = 1;
	private static TimeUnit DEFAULT_TIMEUNIT = TimeUnit.SECONDS;
	private final WebDriver originalDriver;
	/**
	 * Null when the unpacked driver has no session details; platform and automation names then
	 * reach the By builder as null.
	 */
	private final HasSessionDetails hasSessionDetails;
	private TaasMobileElementLocatorFactory factory;

	/**
	 * Initializes a new instance of the decorator by given driver.
	 * 
	 * @param context
	 *            driver.
	 */
	public TaasMobileFieldDecoratorImpl(SearchContext context) {
		this(context, DEFAULT_TIMEOUT, DEFAULT_TIMEUNIT);
	}

	private TaasMobileFieldDecoratorImpl(SearchContext context, TimeOutDuration duration) {
		super(context, duration);
		originalDriver = WebDriverUnpackUtility.unpackWebDriverFromSearchContext(context);
		String platform = null;
		String automation = null;
		if (originalDriver instanceof HasSessionDetails) {
			hasSessionDetails = HasSessionDetails.class.cast(originalDriver);
			platform = hasSessionDetails.getPlatformName();
			automation = hasSessionDetails.getAutomationName();
		} else {
			this.hasSessionDetails = null;
		}
		this.factory = new TaasMobileElementLocatorFactoryImpl(
			context,
			duration,
			new TaasMobileElementByBuilder(platform, automation));
	}

	private TaasMobileFieldDecoratorImpl(SearchContext context, long timeout, TimeUnit timeUnit) {
		this(context, new TimeOutDuration(timeout, timeUnit));
	}

	/**
	 * Decorates mobile elements, lists of them and custom elements; other fields are left to
	 * {@link AppiumFieldDecorator}.
	 * 
	 * @param loader
	 *            classLoader.
	 * @param field
	 *            The field.
	 */
	@Override
	public Object decorate(ClassLoader loader, Field field) {
		// The factory returns null when the By builder yields no By, and returning null here
		// leaves the field uninitialized.
		ElementLocator locator = factory.createLocator(field);
		if (locator == null) {
			return null;
		}

		// The checks run in this order, so a type that is both a DefaultMobileElement and a
		// CustomMobileElement is handled as a plain mobile element.
		if (DefaultMobileElement.class.isAssignableFrom(field.getType())) {
			return proxyForLocator(loader, locator, field);
		} else if (List.class.isAssignableFrom(field.getType())) {
			return proxyForListLocator(loader, locator, field);
		} else if (CustomMobileElement.class.isAssignableFrom(field.getType())) {
			return proxyForCustomElement(loader, locator, field);
		} else {
			return super.decorate(loader, field);
		}
	}

	private Object proxyForCustomElement(ClassLoader loader, ElementLocator locator, Field field) {
		// cglib subclasses the declared field type, so it must be a non-final class; the added
		// interfaces let the proxy stand in as a WebElement.
		Enhancer customElementProxy = new Enhancer();
		customElementProxy.setSuperclass(field.getType());
		customElementProxy.setInterfaces(new Class[] { WebElement.class, WrapsElement.class });
		customElementProxy.setCallback(new TaasMobileCustomElementInterceptor(locator));
		customElementProxy.setClassLoader(loader);
		return customElementProxy.create();
	}

	private Object proxyForListLocator(ClassLoader ignore, ElementLocator locator, Field field) {
		Type genericType = field.getGenericType();
		// A raw List has no element type to inspect, so the field is left null.
		if (!(genericType instanceof ParameterizedType)) {
			return null;
		}
		Type listType = ((ParameterizedType) genericType).getActualTypeArguments()[0];
		try {
			// The class is loaded by type name through Class.forName, not the passed loader; a
			// wildcard or nested generic argument cannot load and ends in the null branch.
			final Class<?> rootElement = Class.forName(listType.getTypeName());
			if (!DefaultMobileElement.class.isAssignableFrom(rootElement)) {
				return null;
			}

			TaasElementListInterceptor listInterceptor = new TaasElementListInterceptor(locator);
			final List<WebElement> proxy = (List<WebElement>) ProxyFactory.getEnhancedProxy(ArrayList.class,
				listInterceptor);
			// Each call on the outer list wraps every element of the inner proxy in a new
			// rootElement object and runs the method on that fresh list, so size() on three found
			// elements builds three wrappers first.
			return ProxyFactory.getEnhancedProxy(ArrayList.class, (obj, method, args, methodProxy) -> {
				try {
					return method.invoke(
						proxy.stream().map(webElement -> (DefaultMobileElement) TaasMobilePageFactory.create(rootElement,
							null,
							null,
							locator,
							webElement)).collect(Collectors.toList()),
						args);
				} catch (InvocationTargetException e) {
					// Rethrows the target's own exception so callers do not see the reflection
					// wrapper.
					throw e.getTargetException();
				}
			});
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	private Object proxyForLocator(ClassLoader ignore, ElementLocator locator, Field field) {
		final Class<?> rootElement = field.getType();
		// The By comes from the field's standard Selenium annotations; passing the field lets
		// create inject the locator and any Context name.
		By byHelper = new Annotations(field).buildBy();
		return TaasMobilePageFactory.create(rootElement, byHelper, field, locator, null);
	}
}
