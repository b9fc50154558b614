/*
 * Source of commands keyed by string; each call returns a mutable copy of the map.
 */
package com.normeria.testautomation.runtime.core.api.as2.cmd;

import com.helger.as2lib.IDynamicComponent;
import com.helger.commons.annotations.ReturnsMutableCopy;

import java.util.Map;

import javax.annotation.Nonnull;

public interface ICommandRegistry extends IDynamicComponent
{
  @Nonnull
  @ReturnsMutableCopy
  Map <String, ICommand> getAllCommands ();
}
