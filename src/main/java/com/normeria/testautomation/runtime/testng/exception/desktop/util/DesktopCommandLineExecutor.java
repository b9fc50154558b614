package com.normeria.testautomation.runtime.testng.exception.desktop.util;

import org.openqa.selenium.os.CommandLine;

/**
 * Runs a command line, given as one string whose whitespace separates the arguments, e.g.
 * "cmd /c file.reg", or as its arguments one by one.
 */
public class DesktopCommandLineExecutor implements WinOsProcess {

  private final CommandLine commandLine;

  public DesktopCommandLineExecutor(final String commandLine) {
    this(commandLine.trim().split("\\s+"));
  }

  public DesktopCommandLineExecutor(final String... arguments) {
    this.commandLine = new CommandLine(arguments);
  }

  @Override
  public void executeAsync() {
    commandLine.executeAsync();
  }

  @Override
  public void waitFor() throws InterruptedException {
    commandLine.waitFor();
  }

  @Override
  public int getExitCode() {
    return commandLine.getExitCode();
  }

  @Override
  public String getStdOut() {
    return commandLine.getStdOut();
  }

  @Override
  public boolean isRunning() {
    return commandLine.isRunning();
  }
}
