package com.normeria.testautomation.runtime.core.ssh;

import org.grep4j.core.command.ExecutableCommand;

/**
 * 
 * Command to reset the log file request.log for TC application on the remote server.
 * 
 */
public class ResetTCRequestLogCommand implements ExecutableCommand {

  @Override
  public String getCommandToExecute() {

    // The redirect runs inside "sh -c" under sudo, so the file is opened with root rights rather
    // than the caller's. Echoing '' leaves one newline in the file, so it is not zero bytes.
    final String cmd = "sudo sh -c \"echo '' > /var/log/TradeCard/request.log\"";
    return cmd;
  }

}
