/*
 * Starts one of three bots chosen at runtime. main stores the arguments and opens the
 * PageRecorderSelector JavaFX window on its own thread; runBot later starts a PageBot with those
 * arguments, and getServices picks the service set from the static selectedBot.
 */
package com.normeria.testautomation.runtime.main;

import com.google.common.collect.ImmutableSet;
import com.google.common.util.concurrent.Service;
import com.normeria.testautomation.runtime.pagebot.Bots;
import com.normeria.testautomation.runtime.pagebot.PageRecorderSelector;
import com.normeria.testautomation.runtime.starter.CommandLineStarter;
import com.normeria.testautomation.runtime.starter.PageBotStarter;
import com.normeria.testautomation.runtime.starter.RecorderStarter;
import com.normeria.testautomation.runtime.starter.ServiceRecorderStarter;
import com.normeria.testautomation.runtime.web.PCGWebStarter;

import javafx.application.Application;

public class PageBot extends CommandLineStarter {

	/**
	 * Read each time getServices runs; volatile so a write from another thread is visible to that
	 * read.
	 */
	public static volatile Bots selectedBot = Bots.PageBot;

	private static volatile String[] inArgs;

	public static volatile PCGWebStarter webStarter;

	@Override
	protected Iterable<? extends Service> getServices() {
		switch ( selectedBot ) {
			case ServiceRecorder:
				return ImmutableSet.<Service>builder()
						.add(new ServiceRecorderStarter())
						.build();
			case Recorder:
				// Kept in the static field so other code can reach the same instance that goes
				// into the set.
				webStarter = new PCGWebStarter();
				return ImmutableSet.<Service>builder()
						.add(webStarter)
						.add(new RecorderStarter())
						.build();
			// Covers PageBot and any other Bots value.
			default:
				return ImmutableSet.<Service>builder()
						.add(new PageBotStarter())
						.build();
		}
	}

	public static void main(String args[]){
		inArgs = args;
		// Application.launch returns only when the JavaFX application exits, so a separate thread
		// lets main return.
		new Thread( () -> Application.launch(PageRecorderSelector.class)).start();
	}

	public static void runBot(){
		PageBot bot = new PageBot();
		bot.start(inArgs);
	}

}
