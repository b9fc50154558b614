package com.normeria.testautomation.runtime.testng.exception.desktop;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

/**
 * The Class DesktopAppException.
 */
public class DesktopAppException extends KryptonException {

  private static final String SUPPORT_URL = "https://wiki.example/confluence/display/KTA/How+To+Automate+Desktop+Apps";
  /**
   * Held per class, so changing the link in DesktopAppStarterException does not change this one.
   */
  private static final long serialVersionUID = -9217039783889985601L;

  /**
   * Instantiates a new desktop app exception.
   */
  public DesktopAppException() {
  }

  /**
   * Instantiates a new desktop app exception.
   *
   * @param message the message
   * @param cause the cause
   */
  public DesktopAppException(final String message, final Throwable cause) {
    super(message, cause);
  }

  /**
   * Instantiates a new desktop app exception.
   *
   * @param message the message
   */
  public DesktopAppException(final String message) {
    super(message);
  }

  /**
   * Instantiates a new desktop app exception.
   *
   * @param cause the cause
   */
  public DesktopAppException(final Throwable cause) {
    super(cause);
  }

  /**
   * Every instance reports the desktop app automation guide as its support link, whichever
   * constructor built it.
   */
  @Override
  public String getSupportUrl() {
    return SUPPORT_URL;
  }
}
