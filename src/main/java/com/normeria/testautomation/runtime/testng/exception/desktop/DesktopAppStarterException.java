package com.normeria.testautomation.runtime.testng.exception.desktop;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

/**
 * The Class DesktopAppStarterException.
 */
public class DesktopAppStarterException extends KryptonException {

  private static final String SUPPORT_URL = "https://wiki.example/confluence/display/KTA/How+To+Automate+Desktop+Apps";
  /**
   * Kept separate from DesktopAppException's link, so editing one guide constant leaves the other
   * class unchanged.
   */
  private static final long serialVersionUID = -9217039783889985601L;

  /**
   * Instantiates a new desktop app starter exception.
   */
  public DesktopAppStarterException() {
  }

  /**
   * Instantiates a new desktop app starter exception.
   *
   * @param message the message
   * @param cause the cause
   */
  public DesktopAppStarterException(final String message, final Throwable cause) {
    super(message, cause);
  }

  /**
   * Instantiates a new desktop app starter exception.
   *
   * @param message the message
   */
  public DesktopAppStarterException(final String message) {
    super(message);
  }

  /**
   * Instantiates a new desktop app starter exception.
   *
   * @param cause the cause
   */
  public DesktopAppStarterException(final Throwable cause) {
    super(cause);
  }

  /**
   * All starter failures point to the desktop app automation guide, whichever constructor was
   * used.
   */
  @Override
  public String getSupportUrl() {
    return SUPPORT_URL;
  }
}
