/*
 * Represents one on-screen image target: the image path, a click offset from the match, an
 * optional similarity override, an optional reflected field and a declared resolution. Each
 * interaction method hands this object to the shared `DesktopActions.screen()` facade and returns
 * that call's result. `getPattern` turns the stored settings into a Sikuli `Pattern`. When no
 * override is set, it first runs a trial exact search. If that fails, it retries at a looser
 * similarity to diagnose the mismatch: it highlights the near-match, saves a screenshot and throws
 * `ImageElementNotFound`.
 */
package com.normeria.testautomation.runtime.elements.screen;

import com.google.common.base.Optional;
import com.normeria.testautomation.runtime.core.api.desktop.DesktopActions;
import com.normeria.testautomation.runtime.testng.exception.desktop.ImageElementNotFound;
import com.normeria.testautomation.runtime.testng.exception.desktop.ImageNotFound;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import org.apache.commons.lang3.StringUtils;
import org.sikuli.script.FindFailed;
import org.sikuli.script.Match;
import org.sikuli.script.Pattern;

/**
 * 
 * <h3>Image element implementation class.</h3>
 * <p>{@link ImageElement} implementation class</p>
 * 
 *
 */
public class ImageElementImpl implements ImageElement {

  /**
   * Image path used both to build each `Pattern` and as the only argument `getElement` passes for
   * lookup.
   */
  private String image;
  private String name;
  /**
   * Offsets are applied through `targetOffset`, so actions land this far from the match's centre
   * rather than on it.
   */
  private int xOffset;
  private int yOffset;
  /**
   * Optional reflected field; when set, its name replaces the image path in the near-match error
   * message.
   */
  private java.lang.reflect.Field field;
  /**
   * Zero means exact mode (`EXACT`, 0.984, with a pre-check); any other value becomes the
   * similarity directly and disables the pre-check.
   */
  private float similarityFlakiness;
  /**
   * Width and height are only stored and returned by `getResolution`; nothing in this class
   * compares them with the real screen.
   */
  private int widthResolution;
  private int heightResolution;

  public ImageElementImpl() {
    super();
  }

  public ImageElementImpl(String image) {
    this.image = image;
  }

  @Override
  public boolean click() {
    // Passes this element itself, so the facade can read the pattern, offset and similarity from
    // it.
    return DesktopActions.screen().click(this);
  }

  @Override
  public boolean rightclick() {
    return DesktopActions.screen().rightClick(this);
  }

  @Override
  public boolean doubleclick() {
    return DesktopActions.screen().doubleClick(this);
  }

  @Override
  public boolean type(String input) {
    return DesktopActions.screen().type(this, input);
  }

  @Override
  public boolean type(String input, int modifiers) {
    return DesktopActions.screen().type(this, input, modifiers);
  }

  @Override
  public boolean dragAndDrop(ImageElement destination) {
    return DesktopActions.screen().dragAndDrop(this, destination);
  }

  @Override
  public boolean mouseMove() {
    return DesktopActions.screen().mouseMove(this);
  }

  @Override
  public boolean mouseMove(int x, int y) {
    return DesktopActions.screen().mouseMove(this, x, y);
  }

  @Override
  public void mouseDown(int mouseButton) {
    DesktopActions.screen().mouseDown(this, mouseButton);
  }

  @Override
  public void mouseUp(int mouseButton) {
    DesktopActions.screen().mouseUp(this, mouseButton);
  }

  @Override
  public ImageElement getElement() {
    // Passes only the image path, so this instance's offsets, similarity override and field are
    // not part of the lookup arguments.
    return DesktopActions.screen().findImageElement(image);
  }

  @Override
  public String getImage() {
    return this.image;
  }

  @Override
  public void waitFor(long timeout) {
    DesktopActions.screen().wait(this, timeout);
  }

  @Override
  public boolean waitVanish(long timeout) {
    return DesktopActions.screen().waitVanish(this, timeout);
  }

  @Override
  public Pattern getPattern() {
    // With `similarityFlakiness` 0 the pattern uses 0.984; with 0.9 it uses 0.9 instead.
    final Pattern pattern = new Pattern(image).targetOffset(xOffset, yOffset)
        .similar(similarityFlakiness != 0.0F ? similarityFlakiness : Similarity.EXACT.value());
    // Fails with `ImageNotFound` when Sikuli reports the pattern invalid, before any screen search
    // is tried.
    checkValidImage(pattern);

    if (similarityFlakiness == 0.0F) {
      // Either returns normally, or throws `ImageElementNotFound` once a near-match below the
      // exact score is on screen.
      preSimilarityCheck(pattern);
    } else {
      // An override skips the diagnostic pre-check entirely and only prints a warning with the
      // element name and value.
      System.out.println(String.format(
          "[WARN] Flakiness has been introduced for image element -> %s with value = %s. This may cause to un-predictable behaviour! For more details. Please visit: https://wiki.example/confluence/display/KTA/How+to+Use+ImageElement",
          name, similarityFlakiness));
    }
    return pattern;
  }

  private void checkValidImage(Pattern pattern) {
    if (!pattern.isValid()) {
      throw new ImageNotFound("Pattern image is not found at " + image);
    }
  }

  private void preSimilarityCheck(Pattern pattern) {
    try {
      // The match itself is discarded; only a `FindFailed` matters here, as the trigger for the
      // looser retry.
      DesktopActions.screen().find(pattern);
    } catch (FindFailed preFindFailed) {
      checkSimilarityScore();
    }
  }

  /**
   * Re-searches at `DEFAULT` (0.700). If even that finds nothing, `FindFailed` is caught and the
   * method returns, so `getPattern` still hands back the exact pattern.
   */
  private void checkSimilarityScore() {
    System.out.println("[ImageElement] Image element find is failed with the exact similarity score = "
        + Similarity.EXACT.value());

    final Pattern patternTORechek = new Pattern(image).targetOffset(xOffset, yOffset).similar(Similarity.DEFAULT.value());

    try {
      final Match mat = DesktopActions.screen().find(patternTORechek);
      // The highlight runs on its own thread so this method can carry on to the screenshot while
      // the box is shown for 4 seconds.
      final Thread screenThread = new Thread() {
        public void run() {
          mat.highlight(4);
        }
      };
      screenThread.start();

      try {
        // The one-second pause lets the highlight appear before the screen is captured.
        Thread.currentThread().sleep(1000);
      } catch (InterruptedException e) {
      }

      // For name "login" and score 0.8123 this writes "ErrorScreen_login-0_8123.png"; dots are
      // replaced so only the extension has one.
      takePictureOfError("ErrorScreen_" + name + "-" + String.valueOf(mat.getScore()).replace(".", "_") + ".png");

      System.out.println(StringUtils.repeat("*", 100));
      final String msg = String.format(
          "[ImageElement] Exact image is not found! \n \t\t A similar image element found : Element -> %s with low level of similarity = %s. \n \t\t Please make sure that the screen resolution, physical monitor screen size, zoom level, clear text type are match the standards! \n\t\t USE THIS SIMILARITY VALUE WITH CAUTION! \n\t\t For more details. Please visit: https://wiki.example/confluence/display/KTA/How+to+Use+ImageElement ",
          field != null ? field.getName() : image, mat.getScore());
      System.out.println(msg);
      System.out.println(StringUtils.repeat("*", 100));
      throw new ImageElementNotFound(msg);
    } catch (FindFailed failed) {
      // swallow
    }
  }

  /**
   * Saves a PNG of the area from (0,0) with the default toolkit's screen size into
   * "ImageElementErrors" under the working directory. `mkdir` simply returns false if that folder
   * already exists. Capture or write errors are only printed, so the caller still goes on to throw
   * its diagnostic exception.
   */
  private static void takePictureOfError(String fileName) {
    final String dirName = "ImageElementErrors";
    final File dir = new File(dirName);
    dir.mkdir();

    final Toolkit toolkit = Toolkit.getDefaultToolkit();
    Dimension screenSize = toolkit.getScreenSize();
    Rectangle screenRect = new Rectangle(screenSize);

    try {
      final Robot robot = new Robot();
      final BufferedImage image = robot.createScreenCapture(screenRect);
      ImageIO.write(image, "png", new File("." + File.separator + dirName + File.separator + fileName));
    } catch (AWTException | IOException e) {
      System.err.println("[ImageElement] Error occurred while saving the screenshot of the error!");
    }
  }

  public int getxOffset() {
    return xOffset;
  }

  public void setxOffset(int xOffset) {
    this.xOffset = xOffset;
  }

  public int getyOffset() {
    return yOffset;
  }

  public void setyOffset(int yOffset) {
    this.yOffset = yOffset;
  }

  @Override
  public boolean exists() {
    return DesktopActions.screen().exists(this);
  }

  @Override
  public boolean exists(double timeout) {
    return DesktopActions.screen().exists(this, timeout);
  }

  @Override
  public com.google.common.base.Optional<java.lang.reflect.Field> getField() {
    // Absent when no field was set, present otherwise.
    return com.google.common.base.Optional.fromNullable(field);
  }

  public void setField(java.lang.reflect.Field field) {
    this.field = field;
  }

  public float getSimilarityFlakiness() {
    return similarityFlakiness;
  }

  /**
   * Setting 0 returns the element to exact mode with the pre-check.
   */
  public void setSimilarityFlakiness(float similarityFlakiness) {
    this.similarityFlakiness = similarityFlakiness;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getWidthResolution() {
    return widthResolution;
  }

  public void setWidthResolution(int widthResolution) {
    this.widthResolution = widthResolution;
  }

  public int getHeightResolution() {
    return heightResolution;
  }

  public void setHeightResolution(int heightResolution) {
    this.heightResolution = heightResolution;
  }

  @Override
  public int[] getResolution() {
    // Order is width first, then height.
    final int[] resolution = { getWidthResolution(), getHeightResolution() };
    return resolution;
  }
}
