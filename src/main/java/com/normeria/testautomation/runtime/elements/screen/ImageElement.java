/*
 * Contract for an element found on the physical screen by image matching. Mouse and keyboard
 * actions report success as a boolean rather than throwing. Waits take timeouts. The element also
 * exposes its image, the match pattern, the declaring field and the resolution the image was
 * captured at, so matching can be scaled to the current screen.
 */
package com.normeria.testautomation.runtime.elements.screen;

import com.google.common.base.Optional;

import java.lang.reflect.Field;

import org.sikuli.script.Pattern;

/**
 * An element found on the physical screen by an image.
 * 
 * @see ImageElementImpl
 */
public interface ImageElement {

  boolean click();

  boolean rightclick();

  boolean doubleclick();

  boolean type(String input);

  boolean type(String input, int modifiers);

  boolean dragAndDrop(ImageElement destination);

  boolean mouseMove();

  boolean mouseMove(int x, int y);

  void mouseDown(int mouseButton);

  void mouseUp(int mouseButton);

  ImageElement getElement();

  String getImage();

  void waitFor(long timeout);

  boolean waitVanish(long timeout);

  Pattern getPattern();

  boolean exists();

  boolean exists(double timeout);

  Optional<Field> getField();

  /**
   * @return width and height of the screen the image was captured at
   */
  int[] getResolution();
}
