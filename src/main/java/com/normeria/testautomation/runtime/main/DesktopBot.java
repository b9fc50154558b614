/*
 * Command-line entry point for the desktop bot: main builds an instance and passes the raw
 * arguments to the start method inherited from CommandLineStarter.
 */
package com.normeria.testautomation.runtime.main;

import com.google.common.collect.ImmutableSet;
import com.google.common.util.concurrent.Service;
import com.normeria.testautomation.runtime.starter.CommandLineStarter;
import com.normeria.testautomation.runtime.starter.DesktopBotStarter;

public class DesktopBot extends CommandLineStarter {

	@Override
	protected Iterable<? extends Service> getServices() {
		// The starter comes from DesktopBotStarter.instance() rather than a constructor, unlike
		// the other launchers in this package.
		return ImmutableSet.<Service>builder()
				.add(DesktopBotStarter.instance())
				.build();
	}

	public static void main(String args[]) {
		DesktopBot bot = new DesktopBot();
		bot.start(args);
	}
}
