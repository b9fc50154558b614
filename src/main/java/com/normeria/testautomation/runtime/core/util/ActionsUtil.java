package com.normeria.testautomation.runtime.core.util;

import com.google.common.base.Strings;
import com.google.common.net.MediaType;
import com.normeria.testautomation.runtime.bo.FileAttachment;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.testng.exception.KryptonException;

import io.appium.java_client.MobileDriver;

import java.awt.AWTException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Iterator;

import javax.imageio.ImageIO;

import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.logging.LogEntries;
import org.openqa.selenium.logging.LogEntry;

public class ActionsUtil {

  /**
   * Capture screen shot of desktop or browser, and write to report.
   * 
   * @param description A plain text string to describe the work/operation.
   * @param driver the browser driver, or null to capture the whole desktop
   */
  public static void screenshot(String description, WebDriver driver) {
    byte[] data = null;

    // A null driver captures the whole primary screen through AWT, which needs a display. A
    // capture or encoding failure becomes a KryptonException.
    if (driver == null) {
      try {
        Robot robot = new Robot();
        Rectangle screenRect = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        BufferedImage screenFullImage = robot.createScreenCapture(screenRect);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ImageIO.write(screenFullImage, "png", baos);
        baos.flush();
        data = baos.toByteArray();
      } catch (AWTException | IOException e) {
        throw new KryptonException("[ERROR] Unable to capture the screenshot!", e);
      }
    } else {
      data = ((TakesScreenshot) driver).getScreenshotAs(OutputType.BYTES);
    }
    // This runs only with a driver and a non-empty appium.screenshots.dir, and it then also writes a driver
    // screenshot file there. The tmpdir fallback only applies if the property vanishes between the
    // two reads.
    if (driver != null
        && org.apache.commons.lang3.StringUtils.isNotEmpty(System.getProperty("appium.screenshots.dir"))) {
      String screenshotDirectory =
          System.getProperty("appium.screenshots.dir", System.getProperty("java.io.tmpdir", ""));
      File screenshot = ((TakesScreenshot) driver).getScreenshotAs(OutputType.FILE);
      screenshot.renameTo(new File(screenshotDirectory,
          String.format("%s.png", TestCache.getUuid() + System.currentTimeMillis())));
      TestCache.getLogger()
          .info(String.format("AWS Device farm Screenshot successfully attached! Name = %s",
              TestCache.getUuid() + System.currentTimeMillis() + MediaType.PNG.type()));
    }
    final FileAttachment screensnap = new FileAttachment();
    screensnap.setData(data);
    screensnap.setTimestamp(Calendar.getInstance().getTime());
    screensnap.setSize(data.length);
    // MediaType.PNG.type() is "image", so the name is "<uuid><millis>image" with no ".png"
    // extension.
    screensnap.setFilename(TestCache.getUuid() + System.currentTimeMillis() + MediaType.PNG.type());
    screensnap.setMimetype(MediaType.PNG);
    screensnap.setDescription(description);
    TestCache.attach(screensnap);
    TestCache.getLogger()
        .info(String.format("Screenshot successfully attached! Name = %s", description));
  }

  /**
   * Dump the page source to a html file
   * 
   * @param pageSource the page source to dump
   * @param title the page title
   * @param url the page url
   */
  public static void dump(final String pageSource, final String title, final String url) {

    // In dry run, or when the source is null or blank, the page is only logged and nothing is
    // attached.
    if (TestCache.isDryRunMode() || org.apache.commons.lang3.StringUtils.isBlank(pageSource)) {
      TestCache.getLogger().info(Strings.repeat("=", 100));
      TestCache.getLogger().info("DUMP");
      TestCache.getLogger().info(String.format("Current Page=%s", title));
      TestCache.getLogger().info(String.format("Current URL=%s", url));
      TestCache.getLogger().info(String.format("Page Source=%s", pageSource));
      TestCache.getLogger().info(Strings.repeat("=", 100));
    } else {
      final byte[] data = pageSource.getBytes();
      final FileAttachment page = new FileAttachment();
      page.setData(data);
      page.setTimestamp(Calendar.getInstance().getTime());
      page.setSize(data.length);
      // HTML_UTF_8.subtype() is "html", so a page titled "Login" is named "<uuid>Login.html".
      page.setFilename(TestCache.getUuid() + title + "." + MediaType.HTML_UTF_8.subtype());
      page.setMimetype(MediaType.HTML_UTF_8);
      page.setDescription(String.format("DUMP:Title=%s|Url=%s", title, url));
      TestCache.attach(page);
    }
  }

  /**
   * captures and attaches the server log to host client logs when running a mobile automation in
   * endpoint Dud
   * 
   * @param logType "server", "logcat","syslog", "crashlog", "performance"
   * @param driver an instance of Appium driver to get device/server logs
   */
  public static void captureLogFile(final String logType, final MobileDriver driver) {
    LogEntries logEntries = driver.manage().logs().get(logType);
    ByteArrayOutputStream baos = new ByteArrayOutputStream();

    // Each entry's toString becomes one line. A failed write is only warned about, and the loop
    // goes on with the next entry.
    Iterator<LogEntry> iterator = logEntries.getAll().iterator();
    while (iterator.hasNext()) {
      LogEntry logEntry = iterator.next();
      byte[] bytes = logEntry.toString().getBytes();
      try {
        baos.write(bytes);
        baos.write("\n".getBytes());
      } catch (IOException e) {
        TestCache.getLogger().warn(e.getMessage());
      }
    }
    final FileAttachment page = new FileAttachment();
    page.setData(baos.toByteArray());
    page.setTimestamp(Calendar.getInstance().getTime());
    page.setSize(baos.toByteArray().length);
    page.setFilename(TestCache.getUuid() + "-" + logType + "." + MediaType.PLAIN_TEXT_UTF_8.subtype());
    page.setMimetype(MediaType.PLAIN_TEXT_UTF_8);
    // Only "server", "logcat" and "syslog" get a specific description. "crashlog", "performance"
    // and anything else become "Unknown device log".
    switch (logType) {
      case "server":
        page.setDescription("Appium server logs");
        break;
      case "logcat":
        page.setDescription("Android device log");
        break;
      case "syslog":
        page.setDescription("iOS device log");
        break;
      default:
        page.setDescription("Unknown device log");
        break;
    }
    TestCache.attach(page);

  }
}
