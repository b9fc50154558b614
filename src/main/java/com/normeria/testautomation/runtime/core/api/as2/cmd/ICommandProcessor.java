/*
 * Declares a command processor that gathers commands from registries, is set up with init, handles
 * commands through processCommand and reports once terminate has ended it.
 */
package com.normeria.testautomation.runtime.core.api.as2.cmd;

import com.helger.as2lib.exception.OpenAS2Exception;
import com.helger.commons.annotations.ReturnsMutableCopy;

import java.util.Map;

import javax.annotation.Nonnull;

public interface ICommandProcessor
{
  @Nonnull
  @ReturnsMutableCopy
  Map <String, ICommand> getAllCommands ();

  boolean isTerminated ();

  void addCommands (@Nonnull final ICommandRegistry aRegistry);

  void init () throws OpenAS2Exception;

  void terminate ();

  void processCommand () throws OpenAS2Exception;
}
