/*
 * Immutable result type plus an ordered list of result values that callers may still extend.
 */
package com.normeria.testautomation.runtime.core.api.as2.cmd;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of ICommand.execute: a result type and the values the command produced.
 */
public final class CommandResult
{
  private final ECommandResultType m_eType;
  private final List <Object> m_aResults = new ArrayList <Object> ();

  public CommandResult (final ECommandResultType eType, final Object... aResults)
  {
    m_eType = eType;
    // A null varargs array leaves the list empty, while (Object) null adds one null element.
    if (aResults != null)
      for (final Object aResult : aResults)
        m_aResults.add (aResult);
  }

  public ECommandResultType getType ()
  {
    return m_eType;
  }

  /**
   * The live list, so results can be added after construction.
   */
  public List <Object> getResults ()
  {
    return m_aResults;
  }
}
