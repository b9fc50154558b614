/*
 * Builds the command line that launches WinAppDriver for one application under test. The
 * constructor runs init(), which unpacks the WinAppDriver archive into a folder of the test's temp
 * directory named after the sanitized app id and marks WinAppDriver.exe executable. init() also
 * picks the loopback address and a free port. getCommand(), getHostAddress() and getPort() then
 * return those fixed values.
 */
package com.normeria.testautomation.runtime.drivers;

import com.gargoylesoftware.htmlunit.util.StringUtils;
import com.normeria.krypton.security.commands.SafeCommand;
import com.normeria.testautomation.core.drivers.DriverExecutables;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.testng.exception.KryptonException;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.openqa.selenium.net.PortProber;
import org.zeroturnaround.zip.ZipUtil;

final class WinAppDriverStartCommand implements SafeCommand {
  private String appId;
  private String hostAddress;
  private int port;
  private String path;
  private static final String EXTRACTED_DIR = "winAppExtracted";
  private static final String WIN_APP_DRIVER_EXE = "WinAppDriver.exe";

  public WinAppDriverStartCommand(String appId) {
    this.appId = appId;
    init();
  }


  @Override
  public String[] getCommand() {
    // cmd /K runs the driver with host and port as arguments and keeps the console window open
    // afterwards.
    return new String[] {"cmd", "/K", path, hostAddress, String.valueOf(port)};
  }

   private void init() {
     path = newWinAppDriverExeFile(appId).getAbsolutePath();
     hostAddress = Toolbox.getLoopbackHostAddress();
     port =  PortProber.findFreePort();
  }



  private File newWinAppDriverExeFile(String applicationPathOrId) {
    File winAppZipFile = getWinzipFileForThisTestTemp();
    // The extraction target is <test temp dir>/<sanitized app id>/winAppExtracted, so different
    // app ids unpack into separate folders.
    File targetDirFile = TestCache.getTestTempDir().resolve(StringUtils.sanitizeForFileName(applicationPathOrId))
        .resolve(EXTRACTED_DIR)
        .toFile();

    try {
      FileUtils.forceMkdir(targetDirFile);
      ZipUtil.unpack(winAppZipFile, targetDirFile);
    } catch (IOException e) {
      throw new KryptonException("Failed While extracting WinAppDriver", e);
    }

    return Toolbox.forceExecutable(new File(targetDirFile, WIN_APP_DRIVER_EXE));
  }

  private File getWinzipFileForThisTestTemp() {
    DriverExecutables winAppDriver = DriverExecutables.Helper.get();
    return Toolbox.makeFileExecutable(winAppDriver.winAppDriverFilePath(), TestCache.getTestTempDir().toFile());
  }

  public String getHostAddress() {
    return hostAddress;
  }

  public int getPort() {
    return port;
  }
}
