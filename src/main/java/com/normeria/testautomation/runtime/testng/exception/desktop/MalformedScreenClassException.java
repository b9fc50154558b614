package com.normeria.testautomation.runtime.testng.exception.desktop;

import com.normeria.testautomation.runtime.screenbot.ScreenBotPopup;
import com.normeria.testautomation.runtime.testng.exception.KryptonException;

import java.io.IOException;

/**
 * The Class MalformedScreenClassException.
 */
public class MalformedScreenClassException extends KryptonException {

  private static final String SCREEN_USER_GUIDE = "https://wiki.example/confluence/display/KTA/Desktop+Screen+Object";

  /**
   * Instantiates a new Malformed screen class exception.
   */
  public MalformedScreenClassException() {
    // Without a message, the screen object guide link becomes the message.
    super(SCREEN_USER_GUIDE);
  }

  /**
   * Instantiates a new malformed screen class exception.
   *
   * @param throwable the throwable
   */
  public MalformedScreenClassException(final Throwable throwable) {
    // The guide link is used as the message. The cause's own text is not taken as the message.
    super(SCREEN_USER_GUIDE, throwable);
  }

  /**
   * Instantiates a new malformed screen class exception.
   *
   * @param message the message
   */
  public MalformedScreenClassException(final String message) {
    super(message);
  }

  /**
   * Instantiates a new malformed screen class exception.
   *
   * @param message the message
   * @param throwable the throwable
   */
  public MalformedScreenClassException(final String message, final Throwable throwable) {
    super(message, throwable);
  }

  @Override
  public String getSupportUrl() {
    return SCREEN_USER_GUIDE;
  }

  /**
   * Inner helper class.
   */
  public static class Helper {

    /**
     * Ask user to compile the code.
     *
     * @param additionalDetails the additional details
     */
    public static void askUserToCompileTheCode(final String additionalDetails) {
      try {
        // Null details are replaced by empty text, so the popup never ends in the word null.
        new ScreenBotPopup().showFxAlertPopup("Build Your Project!",
            "Please build your project first! Please use Eclipse Clean/Build!" + "\n" + ((additionalDetails != null) ? additionalDetails : ""));
      } catch (IOException ex) {
        // If the popup cannot be shown, the request falls back to stderr without the additional
        // details.
        System.err.println("Please build your project first! Please use Eclipse Clean/Build!");
      }

    }
  }

}
