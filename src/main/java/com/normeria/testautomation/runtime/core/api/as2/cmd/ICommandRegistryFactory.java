/*
 * Supplies a command registry, or null when there is none.
 */
package com.normeria.testautomation.runtime.core.api.as2.cmd;

import javax.annotation.Nullable;

public interface ICommandRegistryFactory
{
  @Nullable
  ICommandRegistry getCommandRegistry ();
}
