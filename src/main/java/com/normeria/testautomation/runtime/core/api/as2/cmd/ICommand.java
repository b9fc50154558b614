/*
 * Describes a named command with a description and usage text, tied to an AS2 session, which runs
 * on an array of parameters and returns a CommandResult.
 */
package com.normeria.testautomation.runtime.core.api.as2.cmd;

import com.helger.as2lib.IDynamicComponent;
import com.helger.as2lib.session.IAS2Session;

public interface ICommand extends IDynamicComponent
{
  public void setDescription (String sDescription);

  public String getDescription ();

  public void setName (String sName);

  public String getName ();

  public IAS2Session getSession ();

  public void setUsage (String sUsage);

  public String getUsage ();

  public CommandResult execute (Object [] aParams);
}
