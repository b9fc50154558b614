/*
 * Builds a single-string PowerShell command that prints a process's executable path; pid 42 gives
 * "powershell.exe  Get-Process -Id 42 | Select-Object Path".
 */
package com.normeria.krypton.security.commands;

public final class FindWindowsAppProcessCommand implements SafeCommand {

	private int pid;

	public FindWindowsAppProcessCommand(int pid) {
		this.pid = pid;
	}

	@Override
	public String[] getCommand() {
		return new String[] { String.format("powershell.exe  Get-Process -Id %s | Select-Object Path", String.valueOf(pid)) };
	}

}
