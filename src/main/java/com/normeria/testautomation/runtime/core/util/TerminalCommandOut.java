/*
 * Streams a running process's standard output into a per-command log file on its own thread.
 * Starting the thread calls run, which takes the process's stdout and passes it to
 * printOutputToLogger. That method picks a log file: a named browser log file first, then a temp
 * directory log, and finally the console. It then normalizes each line with getProcessedLine and
 * appends only the non-blank ones. The process and name are set once in the constructor, and
 * destroy stops the process from any thread.
 */
package com.normeria.testautomation.runtime.core.util;

import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.drivers.DriverProvider;
import com.normeria.testautomation.runtime.testng.exception.KryptonException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.InvalidPathException;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;

public class TerminalCommandOut extends Thread
{
  private InputStream output;
  private Process process;
  private String name;

  public TerminalCommandOut(final String name, final Process process)
  {
    this.process = process;
    this.name = name;
  }

  public void printOutputToLogger() throws IOException
  {
    if (output == null)
    {
      throw new KryptonException("TerminalOutput is not available!");
    }

    final BufferedReader bis = new BufferedReader(
        new InputStreamReader(output, Charset.defaultCharset()));
    String line;

    String ln;
    boolean isLogFileFailed = false;
    File logFile = null;

    try
    {
      // A null name keeps the default file name, and a name that already ends in .log is converted
      // without adding a second suffix.
      String logFileName = "terminal_out.log";
      if (name != null && !name.endsWith(".log"))
      {
        logFileName = StringUtils.convertToClassName(name).concat(".log");
      }
      else if (name != null)
      {
        logFileName = StringUtils.convertToClassName(name);
      }

      logFile = DriverProvider.Helper.getBrowserLogFile(logFileName);
    }
    catch (Exception logFileCreationException)
    {
      handleLogfileError(logFileCreationException);
    }

    // Reached when the name-based lookup threw or returned no file, so a temp directory named
    // after the command is tried next.
    if (logFile == null)
    {
      try
      {
        logFile = DriverProvider.Helper.createTempDirectory(name).resolve("terminal_out.log").toFile();
      }
      catch (InvalidPathException pathInvalidException)
      {
        handleLogfileError(pathInvalidException);
        // Only this failure switches the output to the console instead of a file.
        isLogFileFailed = true;
      }

    }

    if (logFile != null)
    {
      System.out.println(String.format("[Terminal Output] Output log file: %s",
          logFile.getAbsolutePath()));
    }

    // Blocks until the process closes its standard output; each line is appended to the file as it
    // arrives, reopening the file for every line.
    while ((line = bis.readLine()) != null)
    {
      ln = getProcessedLine(line);
      if (!ln.trim().isEmpty())
      {
        if (isLogFileFailed)
        {
          System.out.println(
              String.format("[Terminal Out Log][%s]\t%s", name, ln));
        }
        else
        {
          FileUtils.writeLines(logFile, Arrays.asList(ln), true);
        }
      }
    }
  }// end of printOutputToLogger

  private void handleLogfileError(final Exception logFileCreationException)
  {
    String msg = String.format(
        "Error occurred while creating the log file for teminal output for the Terminal command name: %s",
        name);

    Toolbox.failedLogger().error(msg, logFileCreationException);
    System.err.println(msg);
  } // end of handleLogfileError method.

  /**
   * Treats NUL and space alike: a single one is dropped and a run of two or more becomes one
   * space, so "a b  c" yields "ab c". The inner loop advances i along with j, so the outer loop
   * resumes after the first non-space character.
   */
  private String getProcessedLine(final String line)
  {
    final char[] lineAr = line.toCharArray();
    final StringBuffer lineBf = new StringBuffer(line.length());
    char c;
    int spaceCount = 0;

    for (int i = 0; i < lineAr.length; i++)
    {
      c = lineAr[i];
      spaceCount = 0;

      if (c == 0 || c == 32)
      {
        i++;
        spaceCount++;
        for (int j = i; j < lineAr.length; j++, i++)
        {
          if (lineAr[j] != 0 && lineAr[j] != 32)
          {
            if (lineAr[j] != 0 && lineAr[j] != 32)
            {
              if (spaceCount > 1)
              {
                lineBf.append(" ");
              }
              lineBf.append(String.valueOf(lineAr[j]));
            }
            break;
          }
          else
          {
            spaceCount++;
          }
        }
      }
      else
      {
        lineBf.append(String.valueOf(c));
      }
    }

    return lineBf.toString();
  }// end of getProcessedLine

  /**
   * @return the output
   */
  public InputStream getOutput()
  {
    return output;
  }

  /**
   * @param output the output to set
   */
  public void setOutput(InputStream output)
  {
    this.output = output;
  }

  @Override
  public void run()
  {
    checkProcess();
    // Overwrites any stream given through setOutput with the process's stdout.
    output = process.getInputStream();
    try
    {
      printOutputToLogger();
    }
    catch (IOException e)
    {
      TestCache.getLogger().error(
          "Exception occurred in the Terminal output thread! Terminal = %s", name);
    }
  }

  /**
   * Asks the process to stop, then forces it if it is still alive; any exception from the forced
   * stop is ignored.
   */
  public void destroy()
  {
    checkProcess();

    process.destroy();
    try
    {
      if (process.isAlive())
        process.destroyForcibly();
    }
    catch (Exception e)
    {
    }
  }

  private void checkProcess()
  {
    if (process == null)
    {
      throw new KryptonException("Process is not available!");
    }
  }
}
