/*
 * Reads the Windows build number by running the ver command through cmd and scanning each output
 * line for a dotted three-part version. Error output is merged into the same stream, so any line
 * can match. A failure to start or read the process is logged, and the method then falls through
 * to an empty result.
 */
package com.normeria.testautomation.runtime.core.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Facts about the operating system the runtime runs on.
 */
public class OS {

  /**
   * Matches the version printed by "ver", e.g. "Microsoft Windows [Version 10.0.16299.125]".
   */
  private static final Pattern WINDOWS_VERSION = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)");

  /**
   * Returns the Windows build number, e.g. "16299" for Windows 10 version 1709. Returns an empty
   * string when the build cannot be read, such as on another operating system.
   */
  public String getOSBuildVersion() {
    try {
      // Merging stderr into stdout means one reader drains everything, so the child cannot block
      // on a full error pipe.
      Process process = new ProcessBuilder("cmd", "/c", "ver").redirectErrorStream(true).start();
      // Stdin is closed at once so the child sees end of input and cannot wait for input.
      process.getOutputStream().close();
      try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
        String line;
        while ((line = out.readLine()) != null) {
          Matcher matcher = WINDOWS_VERSION.matcher(line);
          // For "Microsoft Windows [Version 10.0.16299.125]", find matches "10.0.16299", so group
          // 3 is "16299"; the fourth part is never captured.
          if (matcher.find()) {
            return matcher.group(3);
          }
        }
      }
    } catch (IOException e) {
      Alarm.warn("[OS] Unable to read the Windows build version: " + e.getMessage());
    }
    // Also reached when the output ends without any line holding a dotted three-part number.
    return "";
  }
}
