package com.normeria.testautomation.runtime.testng.exception.desktop.util;

import com.normeria.testautomation.runtime.testng.exception.KryptonException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads values from the Windows registry with the "reg" command.
 */
public class WindowsUtillity {

  private WindowsUtillity() {
  }

  /**
   * Reads a REG_DWORD value.
   *
   * @param fullKeyPath the key path followed by the value name, e.g.
   *        "HKEY_LOCAL_MACHINE\\SOFTWARE\\Some\\Key\\ValueName"
   * @return the value
   * @throws KryptonException when the value is absent or not a REG_DWORD
   */
  public static int readIntRegistryValue(final String fullKeyPath) {
    final int lastSeparator = fullKeyPath.lastIndexOf('\\');
    final String key = fullKeyPath.substring(0, lastSeparator);
    final String valueName = fullKeyPath.substring(lastSeparator + 1);

    final DesktopCommandLineExecutor query = new DesktopCommandLineExecutor("reg", "query", key, "/v", valueName);
    query.executeAsync();
    try {
      query.waitFor();
    } catch (InterruptedException interrupted) {
      Thread.currentThread().interrupt();
      throw new KryptonException("Interrupted while reading the registry value " + fullKeyPath, interrupted);
    }
    if (query.getExitCode() != 0) {
      throw new KryptonException("Registry value not found: " + fullKeyPath);
    }

    final Matcher matcher = Pattern.compile(Pattern.quote(valueName) + "\\s+REG_DWORD\\s+0x([0-9a-fA-F]+)")
        .matcher(query.getStdOut());
    if (!matcher.find()) {
      throw new KryptonException("Registry value is not a REG_DWORD: " + fullKeyPath);
    }
    return (int) Long.parseLong(matcher.group(1), 16);
  }
}
