/*
 * Reports an element that is no longer attached to the DOM. As in NoSuchElementException, from
 * picks the detailed message when the Guava Optional holds the element's Field and the generic
 * text otherwise. The Field constructor is private, so callers go through from.
 */
package com.normeria.testautomation.runtime.testng.exception;

import com.google.common.base.Optional;

import java.lang.reflect.Field;

import javax.validation.constraints.NotNull;

public class StaleElementException extends KryptonException {
	private static final long serialVersionUID = -6531788607158752180L;

	public static final StaleElementException from(Optional<Field> optionalField, Throwable cause) {
		return optionalField.isPresent() ? new StaleElementException(optionalField.get(), cause) : new StaleElementException(cause);
	}

	public StaleElementException() {
		super("Stale Element");
	}

	public StaleElementException(Throwable cause) {
		super("Stale Element", cause);
	}

	/**
	 * For example, a field grid in OrdersPage gives "The element [grid] in page [OrdersPage] is no
	 * longer attached to the DOM".
	 */
	private StaleElementException(@NotNull Field field, Throwable cause) {
		super("The element [" + field.getName() + "] in page [" + field.getDeclaringClass().getSimpleName() + "] is no longer attached to the DOM", cause);
	}

	@Override
	public String getSupportUrl() {
		return "https://teamsite.example/sites/wiki/gta/test-failures/StaleElementException";
	}
}
