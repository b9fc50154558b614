package com.normeria.testautomation.runtime.mobile.pagefactory;

import com.normeria.testautomation.runtime.core.Factory;
import com.normeria.testautomation.runtime.core.api.MemberFieldFunction;
import com.normeria.testautomation.runtime.mobile.annotations.Context;

import java.lang.reflect.Field;

import javax.annotation.Nullable;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.PageFactory;
import org.openqa.selenium.support.pagefactory.ElementLocator;

public class TaasMobilePageFactory extends PageFactory {

	/**
	 * The main method of this class. It creates, init and return a new instance of Page
	 * class
	 * 
	 * @param <E>
	 *            :type of the page class
	 * @param pageObjectClassType
	 *            :type of the page class
	 * @param locator
	 *            :locator for current element
	 * @param field
	 *            :field the element is declared by, may be null
	 * @param elementLocator
	 *            :ElementLocator
	 * @param webElement
	 *            :WebElement
	 * @return new created Page object
	 */
	public static <E> E create(Class<E> pageObjectClassType, final By locator, final Field field,
		final ElementLocator elementLocator, WebElement webElement) {

		// Every field whose type accepts a By receives the locator. For list items that locator is
		// null.
		E instanceFactory = (E) Factory.createInjected(pageObjectClassType, new MemberFieldFunction() {
			@Override
			public Object apply(Field field) {
				return locator;
			}

			@Override
			public boolean predicate(Field field) {
				return field != null && field.getType().isAssignableFrom(By.class);
			}
		});

		// Locator and Context injection happen only when a declaring field is known, so list items
		// created without a field get neither.
		if (null != field) {
			Factory.injectMembers(instanceFactory, new MemberFieldFunction() {
				@Override
				public Object apply(Field field) {
					return elementLocator;
				}

				@Override
				public boolean predicate(Field field) {
					// Only fields typed TaasMobileElementLocator or one of its supertypes receive
					// the element locator.
					return field != null && field.getType().isAssignableFrom(TaasMobileElementLocator.class);
				}
			});
			if (field.isAnnotationPresent(Context.class)) {
				Context annotation = field.getAnnotation(Context.class);
				Factory.injectMembers(instanceFactory, new MemberFieldFunction() {
					@Override
					public boolean predicate(Field field) {
						// The match is by name alone. Any field called "webViewId" gets the
						// Context name whatever its type.
						return field.getName().equals("webViewId");
					}

					@Override
					public Object apply(@Nullable Field input) {
						return annotation.name();
					}
				});
			}
		}

		// Only list items pass an already-found element. Single-field elements pass null and keep
		// their "element" field unset.
		if (null != webElement) {
			Factory.injectMembers(instanceFactory, new MemberFieldFunction() {
				@Override
				public Object apply(Field field) {
					return webElement;
				}

				@Override
				public boolean predicate(Field field) {
					return field != null && field.getName().equals("element");
				}
			});
		}

		return instanceFactory;

	}

}
