package com.normeria.testautomation.runtime.testng.exception.desktop.util;

/**
 * The Interface WinOsProcess.
 */
interface WinOsProcess {

  /**
   * Execute async.
   */
  void executeAsync();

  /**
   * Wait for.
   *
   * @throws InterruptedException the interrupted exception
   */
  void waitFor() throws InterruptedException;

  /**
   * Gets the exit code.
   *
   * @return the exit code
   */
  int getExitCode();

  /**
   * Gets the std out.
   *
   * @return the std out
   */
  String getStdOut();

  /**
   * Checks if is running.
   *
   * @return true, if is running
   */
  boolean isRunning();
}
