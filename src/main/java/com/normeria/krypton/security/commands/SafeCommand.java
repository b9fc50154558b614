/*
 * Commands are exposed as string parts. toCommand joins them with a separator, a space by default
 * or when null, and yields "" for a null command or null or empty parts.
 */
package com.normeria.krypton.security.commands;

public interface SafeCommand {

	public String[] getCommand();

	static String toCommand(SafeCommand command){
		return toCommand(command, " ");
	}

	static String toCommand(SafeCommand command, String seperator){
		seperator = seperator != null ? seperator : " ";
		if(command != null && command.getCommand() != null && command.getCommand().length > 0) {
			return String.join(seperator, command.getCommand());
		}else{
			return "";
		}
	}
}
