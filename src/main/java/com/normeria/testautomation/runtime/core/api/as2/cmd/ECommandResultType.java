/*
 * Outcome kinds of an AS2 command, each carrying a readable label.
 */
package com.normeria.testautomation.runtime.core.api.as2.cmd;

/**
 * The outcome kinds of an AS2 command.
 */
public enum ECommandResultType
{
  TYPE_OK ("OK"),
  TYPE_ERROR ("ERROR"),
  TYPE_WARNING ("WARNING"),
  TYPE_INVALID_PARAM_COUNT ("INVALID PARAMETER COUNT"),
  TYPE_COMMAND_NOT_SUPPORTED ("COMMAND NOT SUPPORTED"),
  TYPE_COMMAND_EXECUTION_ERROR ("COMMAND EXECUTION ERROR");

  /**
   * The printable label; for example, TYPE_INVALID_PARAM_COUNT has "INVALID PARAMETER COUNT".
   */
  private final String m_sText;

  private ECommandResultType (final String sText)
  {
    m_sText = sText;
  }

  public String getText ()
  {
    return m_sText;
  }
}
