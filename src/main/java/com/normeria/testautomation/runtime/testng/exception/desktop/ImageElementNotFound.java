/*
 * Signals that an image element could not be found. Each constructor passes its arguments
 * unchanged to KryptonException, and getSupportUrl is overridden to return the fixed WIKI guide
 * address.
 */
package com.normeria.testautomation.runtime.testng.exception.desktop;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

/**
 * Image element not found.
 *
 */
public class ImageElementNotFound extends KryptonException {

  private static final long serialVersionUID = 2927750966729919835L;
  private static final String WIKI = "https://wiki.example/confluence/display/KTA/How+to+Use+ImageElement";

  public ImageElementNotFound() {
    super();
  }

  public ImageElementNotFound(String message, Throwable cause) {
    super(message, cause);
  }

  public ImageElementNotFound(String message) {
    super(message);
  }

  public ImageElementNotFound(Throwable cause) {
    super(cause);
  }

  /**
   * Returns the same constant for every instance, whichever constructor built it.
   */
  @Override
  public String getSupportUrl() {
    return WIKI;
  }


}
