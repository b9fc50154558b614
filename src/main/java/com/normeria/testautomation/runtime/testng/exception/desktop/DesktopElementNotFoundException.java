package com.normeria.testautomation.runtime.testng.exception.desktop;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

import java.lang.reflect.Field;

import javax.validation.constraints.NotNull;

/**
 * The Class DesktopElementNotFoundException.
 */
public class DesktopElementNotFoundException extends KryptonException {

  private static final long serialVersionUID = -5813355806331006237L;

  /**
   * Instantiates a new desktop element not found exception.
   */
  public DesktopElementNotFoundException() {
    super("Desktop element not found!");
  }

  /**
   * Instantiates a new desktop element not found exception.
   *
   * @param cause the cause
   */
  public DesktopElementNotFoundException(final Throwable cause) {
    super("Desktop element not found!", cause);
  }

  /**
   * Instantiates a new desktop element not found exception.
   *
   * @param message the message
   */
  public DesktopElementNotFoundException(final String message) {
    super(message);
  }

  /**
   * Creates a desktop element not found exception, naming the field if one is given.
   *
   * @param field the field
   * @param cause the cause
   * @return the exception
   */
  public static DesktopElementNotFoundException from(final Field field, final Throwable cause) {
    // A null field falls back to the generic message but keeps the cause, so callers can pass a
    // field lookup without checking it first.
    if (field != null) {
      return new DesktopElementNotFoundException(field, cause);
    } else {
      return new DesktopElementNotFoundException(cause);
    }
  }

  /**
   * Instantiates a new desktop element not found exception.
   *
   * @param field the field
   * @param cause the cause
   */
  private DesktopElementNotFoundException(@NotNull final Field field, final Throwable cause) {
    // Only reached through from(), which has ruled out null. For a field loginButton declared in
    // LoginPage the message reads: Cannot Find the element [loginButton] in page [LoginPage].
    super("Cannot Find the element [" + field.getName() + "] in page [" + field.getDeclaringClass().getSimpleName() + "]",
        cause);
  }

}
