package com.normeria.testautomation.runtime.testng.exception.desktop;

import com.google.common.io.Files;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.testng.exception.KryptonException;
import com.normeria.testautomation.runtime.testng.exception.desktop.util.DesktopCommandLineExecutor;
import com.normeria.testautomation.runtime.testng.exception.desktop.util.WindowsUtillity;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.openqa.selenium.support.ui.FluentWait;

/**
 * <p>
 * 
 * Thrown when Windows Developer mode is not enabled, that is required for Desktop Testing.<br>
 * This exception also takes care of telling user in the error message that what to do to
 * workaround this issue.
 *
 */

public class DeveloperModeNotEnabledException extends KryptonException {

  private static final long serialVersionUID = -6843493049534690164L;
  
  private static final String ERROR_GUIDE = "https://wiki.example/confluence/display/KD/Prerequisites+For+Desktop+Testing";

  /**
   * Instantiates a new developer mode not enabled exception.
   */
  public DeveloperModeNotEnabledException() {
    // The guide link is used as the message itself, so the error text tells the user where the
    // setup steps are.
    super(ERROR_GUIDE);
  }

  /**
   * Instantiates a new developer mode not enabled exception.
   *
   * @param cause the cause
   */
  public DeveloperModeNotEnabledException(final Throwable cause) {
    super(ERROR_GUIDE, cause);
  }


  @Override
  public String getSupportUrl() {
    return ERROR_GUIDE;
  }

  public static class Helper {

    private static final String REG_KEY_FOR_DEV_PATH = "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\AppModelUnlock\\AllowDevelopmentWithoutDevLicense";
    private static final int DEV_MODE_IS_ENABLED_VALUE = 1;

    public static void ensureDeveloperModeIsEnabled() {
      if (!isDeveloperModeEnabled()) {
        throw new DeveloperModeNotEnabledException();
      }
    }

    public static boolean isDeveloperModeEnabled() {
      // Any failure reading the value yields false, not only a missing key, so this check never
      // throws.
      try {
        final int value = WindowsUtillity.readIntRegistryValue(REG_KEY_FOR_DEV_PATH);
        // Only exactly 1 counts as enabled; 0 or any other number is treated as disabled.
        return DEV_MODE_IS_ENABLED_VALUE == value ? true : false;
      } catch (Exception ex) {
        // if the REG_KEY_FOR_DEV_PATH is not present in the registry, developer mode is not enabled
        return false;
      }
    }

  }

  public void doRequestAndWaitUntilDeveloperModeIsEnabled() {

    // Registry import file that sets AllowDevelopmentWithoutDevLicense to 1 under AppModelUnlock;
    // lines end in CRLF as the .reg format expects.
    final String developerModeEnablingRegFile =
        "Windows Registry Editor Version 5.00\r\n" + 
        "\r\n" + 
        "[HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\AppModelUnlock]\r\n" + 
        "\"AllowDevelopmentWithoutDevLicense\"=dword:00000001\r\n" + 
        "\r\n";

    try {
      final File regFile = Toolbox.getTempDirPath().resolve("DesktopTesting-EnableDevelopmentMode-WIN_10.reg").toFile();
      Files.write(developerModeEnablingRegFile.getBytes(), regFile);
      // cmd /c hands the .reg path to its Windows file association instead of running a program
      // directly. cmd strips the outer pair of quotes, so the inner pair keeps a path with spaces whole.
      final DesktopCommandLineExecutor executor = new DesktopCommandLineExecutor("cmd /c \"\"" + regFile.getAbsolutePath() + "\"\"");
      // Started without waiting, because success is judged by polling the registry below, not by
      // the process exit code.
      executor.executeAsync();
      // Polls once a second for up to two minutes. If the value never becomes 1, FluentWait throws
      // a TimeoutException, which this method does not catch.
      new FluentWait<DesktopCommandLineExecutor>(executor).ignoring(Exception.class)
      .pollingEvery(1, TimeUnit.SECONDS).withTimeout(2, TimeUnit.MINUTES)
      .until(new Function<DesktopCommandLineExecutor, Boolean>() {

        @Override
        public Boolean apply(DesktopCommandLineExecutor input) {
          Alarm.out("Checking for if developer mode is activated.");

          return Helper.isDeveloperModeEnabled();
        }

      });

    } catch (IOException cause) {
      // Only a failure to write the .reg file lands here.
      throw new KryptonException("Failed to enable Developer mode required for desktop Testing", cause);
    }

  }
  
  


}
