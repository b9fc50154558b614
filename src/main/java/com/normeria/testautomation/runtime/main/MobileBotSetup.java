/*
 * Command-line launcher whose service set holds one new MobileBotStarter; main creates the
 * launcher and passes its arguments straight to the start method inherited from
 * CommandLineStarter.
 */
package com.normeria.testautomation.runtime.main;

import com.google.common.collect.ImmutableSet;
import com.google.common.util.concurrent.Service;
import com.normeria.testautomation.runtime.starter.CommandLineStarter;
import com.normeria.testautomation.runtime.starter.MobileBotStarter;

public class MobileBotSetup extends CommandLineStarter {

	public static void main(String args[]){
		MobileBotSetup mobileBotSetup = new MobileBotSetup();
		mobileBotSetup.start(args);
	}

	@Override
	protected Iterable<? extends Service> getServices() {
		return ImmutableSet.<Service>builder()
				.add(new MobileBotStarter())
				.build();
	}
}
