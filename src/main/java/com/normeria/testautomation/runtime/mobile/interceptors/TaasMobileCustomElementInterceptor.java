package com.normeria.testautomation.runtime.mobile.interceptors;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.sf.cglib.proxy.MethodInterceptor;
import net.sf.cglib.proxy.MethodProxy;

import org.apache.log4j.Logger;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.pagefactory.ElementLocator;

/**
 * The Class TaasMobileCustomElementInterceptor.
 */
public class TaasMobileCustomElementInterceptor implements
		MethodInterceptor {

	/** The locator. */
	private final ElementLocator locator;

	/** The Constant logger. */
	private static final Logger logger = Logger.getLogger(TaasMobileCustomElementInterceptor.class);

	/**
	 * Instantiates a new taas mobile custom element interceptor.
	 *
	 * @param locator
	 *            the locator
	 */
	public TaasMobileCustomElementInterceptor(ElementLocator locator) {
		this.locator = locator;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * net.sf.cglib.proxy.MethodInterceptor#intercept(java.lang.Object,
	 * java.lang.reflect.Method, java.lang.Object[],
	 * net.sf.cglib.proxy.MethodProxy)
	 */
	public Object intercept(Object obj, Method method, Object[] args,
			MethodProxy proxy) throws Throwable {

		// Looked up before any branch, so a failing lookup fails even calls that super would
		// serve.
		WebElement element = locator.findElement();

		// getWrappedElement hands back the located element itself.
		if ("getWrappedElement".equals(method.getName())) {
			return element;
		}

		logger.info("method.getName" + method.getName());
		logger.info("Modifier.isAbstract"
				+ Modifier.isAbstract(method.getModifiers()));

		// Only use proxy to invoke super on non-abstract methods
		if (!Modifier.isAbstract(method.getModifiers())) {
			// Concrete methods run the proxied class's own body.
			return proxy.invokeSuper(obj, args);
		}else {
			// getMethod searches the element's runtime class and its superclasses for public methods,
			// matching name and parameter types.
			Method wmeth = element.getClass().getMethod(method.getName(), method.getParameterTypes());
			// Exceptions from the element are unwrapped and rethrown as their original type.
			try {
				return wmeth.invoke(element, args);
			} catch (InvocationTargetException e) {
				throw e.getCause() != null ? e.getCause() : e;
			}
		}

	}
}
