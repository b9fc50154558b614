/*
 * Builds desktop screen objects and locator-bound element objects on top of Selenium's
 * PageFactory. instantiatePage first copies a window handle from the class's FindScreenBy or
 * DesktopScreen annotation into TestCache. It then builds the screen through Factory with the
 * current screen driver, or with a no-argument constructor if that fails. The create methods
 * inject a By locator, and optionally the declaring Field, into a new instance.
 */
package com.normeria.testautomation.runtime.core.api.desktop;

import com.normeria.testautomation.runtime.annotations.FindScreenBy;
import com.normeria.testautomation.runtime.core.Factory;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.api.MemberFieldFunction;
import com.normeria.testautomation.runtime.drivers.DesktopDriverFactory;
import com.normeria.testautomation.runtime.pagefactory.KryptonElementLocatorFactory;
import com.normeria.testautomation.runtime.pagefactory.KryptonFieldDecorator;

import io.appium.java_client.AppiumDriver;

import java.lang.reflect.Field;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.pagefactory.ElementLocatorFactory;
import org.openqa.selenium.support.pagefactory.FieldDecorator;

public class KryptonScreenFactory extends PageFactory {

	/**
	 * Constructor parameter types offered to Factory.create together with the single
	 * current-driver argument.
	 */
	private static Class<?>[] DRIVER_CONS = { WebDriver.class, AppiumDriver.class };

	public static void initElements(Object page) {
		initElements(newFieldDecorator(), page);
	}

	@SuppressWarnings("unchecked")
	public static <T extends DesktopScreen> T instantiatePage(Class<? extends DesktopScreen> pageClassToProxy) {
		try {
			// If the screen handle is defined in FindScreenBy then make that as current
			Class<? extends DesktopScreen> screenClass = (Class<? extends DesktopScreen>) pageClassToProxy;
			if (screenClass.isAnnotationPresent(FindScreenBy.class)) {
				FindScreenBy findScrBy = screenClass.getDeclaredAnnotation(FindScreenBy.class);
				if (findScrBy.findBy().name() != null && !findScrBy.findBy().name().isEmpty()) {
					TestCache.set("__test.current.desktop.window.handle", findScrBy.findBy().name());
				}
			}
			// Checked after FindScreenBy, so when both annotations give a handle, the
			// DesktopScreen windowHandle is the one left in TestCache.
			if (screenClass.isAnnotationPresent(com.normeria.testautomation.runtime.annotations.DesktopScreen.class)) {
				com.normeria.testautomation.runtime.annotations.DesktopScreen desktopScreen = screenClass
						.getDeclaredAnnotation(com.normeria.testautomation.runtime.annotations.DesktopScreen.class);
				if (desktopScreen.windowHandle() != null && !desktopScreen.windowHandle().isEmpty()) {
					TestCache.set("__test.current.desktop.window.handle", desktopScreen.windowHandle());
				}
			}
			return (T) Factory.create(pageClassToProxy, DRIVER_CONS,
					new Object[] { DesktopDriverFactory.getCurrentScreenDriver() });
		} catch (Exception e) {
			try {
				return (T) pageClassToProxy.newInstance();
			} catch (Exception e1) {
				throw new RuntimeException(e1);
			}
		}
	}

	public static FieldDecorator newFieldDecorator() {
		return Factory.create(KryptonFieldDecorator.class);
	}

	public static ElementLocatorFactory newElementLocatorFactory() {
		return Factory.create(KryptonElementLocatorFactory.class);
	}

	public static <E> E create(Class<E> eType, final By locator) {
		return create(eType, locator, null);
	}

	public static <E> E create(Class<E> eType, final By locator, final Field field) {
		E instance = Factory.createInjected(eType, new MemberFieldFunction() {

			@Override
			public Object apply(Field input) {
				return locator;
			}

			@Override
			public boolean predicate(Field field) {
				// isAssignableFrom(By.class) also accepts fields typed as a supertype of By, such
				// as Object.
				return (null != field && field.getType().isAssignableFrom(By.class)) ? true : false;
			}
		});
		// The two-argument create passes null, so only callers that supply the declaring field get
		// it injected into Field-typed members.
		if (null != field) {
			Factory.injectMembers(instance, new MemberFieldFunction() {
				@Override
				public Object apply(Field input) {
					return field;
				}

				@Override
				public boolean predicate(Field field) {
					return (null != field && field.getType().isAssignableFrom(Field.class)) ? true : false;
				}
			});
		}
		return instance;
	}
}
