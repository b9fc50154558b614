package com.normeria.testautomation.runtime.core.util;

import com.normeria.krypton.security.commands.FindWindowsAppProcessCommand;
import com.normeria.krypton.security.commands.SafeCommand;
import com.normeria.krypton.security.commands.exec.SafeCommandException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Utilities that start a SafeCommand as an OS process, either reading its standard output to the
 * end or handing the running process back to the caller.
 */
public final class TerminalCommandExecutor
{
  private static final String WINDOWS_DIRECTORY_PATH_REGEX = "^.:(\\\\|\\/)";

  /**
   * Returns the first output line that begins with a drive letter, a colon and a slash or
   * backslash (for example "C:\\app\\x.exe"), or null when no line matches.
   */
  public static String getExecutabePathForPID(int pid) throws IOException
  {
    List<String> out = executeCommand(new FindWindowsAppProcessCommand(pid));
    for (String line : out)
    {
      Pattern pattern = Pattern.compile(WINDOWS_DIRECTORY_PATH_REGEX);
      if (pattern.matcher(line).find())
        return line;
    }
    return null;
  }

  /**
   * Execute the command and return the output of execution as list
   *
   * @param command
   *          the SafeCommand to be executed
   *
   * @return list of String objects
   *
   * @throws IOException
   *           i.e. {@link IOException}
   */
  public static List<String> executeCommand(final SafeCommand command)
      throws IOException
  {
    // Closes the child's stdin first, so a child that reads input gets end-of-file instead of
    // waiting for it. Lines are then collected until the child closes its stdout; the exit code is
    // never checked.
    final Process process = execute(command);

    process.getOutputStream().close();
    drainErrorStream(process);
    String line;
    final BufferedReader stdout = new BufferedReader(
        new InputStreamReader(process.getInputStream()));
    final List<String> outPut = new ArrayList<>();

    while ((line = stdout.readLine()) != null)
    {
      outPut.add(line);
    }

    stdout.close();
    return outPut;
  }// end of executeCommand method.

  /**
   * Execute the command and returns the Terminal out object. This object holds
   * the Process object. so client can control the execution of the command. if
   * the process is running
   *
   * @param name
   *          the user defined name of the Terminal command
   * @param command
   *          the SafeCommand to be executed
   *
   * @return {@link TerminalCommandOut}
   *
   * @throws IOException
   *           i.e. {@link IOException}
   */
  public static TerminalCommandOut executeCommand(final String name,
      final SafeCommand command) throws IOException
  {
    // The process is returned while it is still running. The caller owns it and must read or stop
    // it through TerminalCommandOut.
    final Process process = execute(command);
    drainErrorStream(process);

    return new TerminalCommandOut(name, process);
  }// end of executeCommand

  /**
   * Discards the process's error stream on a daemon thread, so a full pipe never blocks it.
   */
  private static void drainErrorStream(final Process process)
  {
    final Thread errDrain = new Thread(() -> drain(process.getErrorStream()));
    errDrain.setDaemon(true);
    errDrain.start();
  }

  private static void drain(final InputStream in)
  {
    final byte[] buf = new byte[4096];
    try (InputStream stream = in)
    {
      while (stream.read(buf) != -1)
      {
        // discard
      }
    }
    catch (IOException e)
    {
      // stream closed; nothing more to read
    }
  }

  private static Process execute(final SafeCommand command) throws IOException
  {
    if (command == null)
    {
      throw new SafeCommandException(
          "Undefined command! The provided command is empty!");
    }

    // A one-element command goes through exec(String), which splits it on whitespace. Longer
    // arrays are passed with each element as one argument.
    if (command.getCommand().length == 1)
    {
      return Runtime.getRuntime().exec(
          Arrays.asList(command.getCommand()).stream().collect(Collectors.joining()));
    }
    else
    {
      return Runtime.getRuntime().exec(command.getCommand());
    }
  }// end of execute method.
}
