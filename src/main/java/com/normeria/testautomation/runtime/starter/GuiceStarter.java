/*
 * Idle service that, on start, builds a Guice injector from the modules installModules returns and
 * hands it to Factory. Subclasses can override installModules to change the module set, which by
 * default holds only KryptonRuntimeModule. Shutdown only logs, and the injector stays set on
 * Factory.
 */
package com.normeria.testautomation.runtime.starter;

import com.google.common.util.concurrent.AbstractIdleService;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.normeria.krypton.guice.KryptonRuntimeModule;
import com.normeria.testautomation.runtime.core.Factory;
import com.normeria.testautomation.runtime.core.util.Alarm;

public class GuiceStarter extends AbstractIdleService {

	@Override
	protected void startUp() throws Exception {
		Alarm.info("[GuiceStarter] Started Guice Starter");

		Injector injector = Guice.createInjector(installModules());
		Factory.setInjector(injector);
	}

	protected Module[] installModules() {
		return new Module[] { new KryptonRuntimeModule() };
	}

	@Override
	protected void shutDown() throws Exception {
		Alarm.info("[GuiceStarter] Shutdown Guice Starter");

	}
}
