/*
 * Lets an implementer report whether clearing the server log is allowed.
 */
package com.normeria.testautomation.runtime.core.ssh;

public interface SSHCapable {

  public Boolean allowClearingServerLog();

}
