package com.normeria.testautomation.runtime.testng.exception.desktop;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

import org.openqa.selenium.Platform;

/**
 * 
 * Thrown when OS is not Platform.WIN10.<br>
 * This exception also takes care of telling user in the error message that what to do to
 * workaround this issue.
 *
 */

public class Windows10RequiredException extends KryptonException {

  private static final long serialVersionUID = -8559627360073066071L;
  
  private static final String ERROR_GUIDE = "https://wiki.example/confluence/display/KD/Prerequisites+For+Desktop+Testing";

  /**
   * Instantiates a new Windows 10 required exception.
   */
  public Windows10RequiredException() {
    // With no message given, the prerequisites guide link becomes the message.
    super(ERROR_GUIDE);
  }

  /**
   * Instantiates a new Windows 10 required exception.
   *
   * @param cause the cause
   */
  public Windows10RequiredException(final Throwable cause) {
    super(ERROR_GUIDE, cause);
  }


  @Override
  public String getSupportUrl() {
    return ERROR_GUIDE;
  }

  public static class Helper {

    public static void ensureCurrentOsIsWindows10() {
      // Throws instead of returning false, so callers can use this as a precondition before
      // Windows 10-only work.
      if (!Platform.getCurrent().is(Platform.WIN10)) {
        throw new Windows10RequiredException();
      }
    }

  }


}
