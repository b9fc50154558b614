/*
 * Reports a page element that could not be found, separate from java.util.NoSuchElementException.
 * The static from method picks the message: when the Guava Optional holds the element's Field, the
 * message names the field and its declaring page class; otherwise it uses the generic text.
 */
package com.normeria.testautomation.runtime.testng.exception;

import com.google.common.base.Optional;

import java.lang.reflect.Field;

import javax.validation.constraints.NotNull;

public class NoSuchElementException extends KryptonException {
	private static final long serialVersionUID = -4398477220788980923L;

	/**
	 * For example, a field loginButton declared in LoginPage gives "Cannot Find the element
	 * [loginButton] in page [LoginPage]".
	 */
	public static final NoSuchElementException from(Optional<Field> optionalField, Throwable cause) {
		return optionalField.isPresent() ? new NoSuchElementException(optionalField.get(), cause) : new NoSuchElementException(cause);
	}

	public NoSuchElementException() {
		super("No Such Element");
	}

	public NoSuchElementException(Throwable cause) {
		super("No Such Element", cause);
	}

	private NoSuchElementException(@NotNull Field field, Throwable cause) {
		super("Cannot Find the element [" + field.getName() + "] in page [" + field.getDeclaringClass().getSimpleName() + "]", cause);
	}

	@Override
	public String getSupportUrl() {
		return "https://teamsite.example/sites/wiki/gta/test-failures/NoSuchElement";
	}
}
