package com.normeria.testautomation.runtime.core.api.as2.cmd;

import com.helger.as2lib.exception.OpenAS2Exception;

/**
 * Exception thrown when an error occurred when dealing with the AS2 commands.
 */
public class CommandException extends OpenAS2Exception
{
  /**
   * Carries only a message; no underlying cause is chained.
   */
  public CommandException (final String sMsg)
  {
    super (sMsg);
  }
}
