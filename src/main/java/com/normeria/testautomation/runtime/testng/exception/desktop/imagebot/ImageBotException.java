package com.normeria.testautomation.runtime.testng.exception.desktop.imagebot;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

public class ImageBotException extends KryptonException {

  private static final String WIKI_GUIDE = "https://wiki.example/confluence/display/KTA/How+to+identify+locators+for+Desktop+ElementsF";
  private static final long serialVersionUID = 1907461167355752173L;

  /**
   * Instantiates a new image bot exception.
   */
  public ImageBotException() {
    // With no message given, here and in the cause-only constructor, the locator guide link
    // becomes the message.
    super(WIKI_GUIDE);
  }

  /**
   * Instantiates a new image bot exception.
   *
   * @param message the message
   * @param cause the cause
   */
  public ImageBotException(final String message, final Throwable cause) {
    super(message, cause);
  }

  /**
   * Instantiates a new image bot exception.
   *
   * @param message the message
   */
  public ImageBotException(final String message) {
    super(message);
  }

  /**
   * Instantiates a new image bot exception.
   *
   * @param cause the cause
   */
  public ImageBotException(final Throwable cause) {
    // Unlike Throwable(cause), which takes the cause's text as the message, this uses the guide
    // link.
    super(WIKI_GUIDE, cause);
  }

  @Override
  public String getSupportUrl() {
    return WIKI_GUIDE;
  }

}
