/*
 * Server launcher on top of GTAFPlatform that returns its own service set of Derby, Guice,
 * Hibernate and web starters, the same list in the same order as GTAFClient; the parent's SSH pool
 * and file listener are dropped.
 */
package com.normeria.testautomation.runtime.main;

import com.google.common.collect.ImmutableSet;
import com.google.common.util.concurrent.Service;
import com.normeria.testautomation.runtime.starter.DerbyStarter;
import com.normeria.testautomation.runtime.starter.GuiceStarter;
import com.normeria.testautomation.runtime.starter.HibernateStarter;
import com.normeria.testautomation.runtime.starter.WebStarter;

public class GTAFServer extends GTAFPlatform {

	@Override
	protected Iterable<? extends Service> getServices() {
		return ImmutableSet.<Service>builder()
				.add(new DerbyStarter())
				.add(new GuiceStarter())
				.add(new HibernateStarter())
				.add(new WebStarter())
				.build();
	}


	public static void main(String args[]){
		GTAFServer platform = new GTAFServer();
		platform.start(args);
	}

}
