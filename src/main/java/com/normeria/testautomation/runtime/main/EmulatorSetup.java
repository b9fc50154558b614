/*
 * Command-line launcher whose service set holds a single new EmulatorStarter; main creates the
 * launcher and hands its arguments unchanged to the start method inherited from
 * CommandLineStarter.
 */
package com.normeria.testautomation.runtime.main;

import com.google.common.collect.ImmutableSet;
import com.google.common.util.concurrent.Service;
import com.normeria.testautomation.runtime.starter.CommandLineStarter;
import com.normeria.testautomation.runtime.starter.EmulatorStarter;

public class EmulatorSetup extends CommandLineStarter {

	public static void main(String args[]){
		EmulatorSetup emulatorSetup = new EmulatorSetup();
		emulatorSetup.start(args);
	}

	@Override
	protected Iterable<? extends Service> getServices() {
		return ImmutableSet.<Service>builder()
				.add(new EmulatorStarter())
				.build();
	}

}
