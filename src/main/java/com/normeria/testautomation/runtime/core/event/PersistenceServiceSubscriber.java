/*
 * Guava EventBus subscriber that persists each posted PersistenceServiceSupport object by calling
 * saveNow. A failed save is logged with the object and the exception, and is not rethrown, so the
 * poster never sees it. AllowConcurrentEvents lets the bus call this handler from several threads
 * at once without synchronizing, so saveNow must cope with that.
 */
package com.normeria.testautomation.runtime.core.event;

import com.google.common.base.Stopwatch;
import com.google.common.eventbus.AllowConcurrentEvents;
import com.google.common.eventbus.Subscribe;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.persistence.PersistenceServiceSupport;

import java.util.concurrent.TimeUnit;

public class PersistenceServiceSubscriber {

	@Subscribe
	@AllowConcurrentEvents
	public void handleBusinessObject(PersistenceServiceSupport persistenceCapableBO) {
		Stopwatch stopwatch =  Stopwatch.createStarted();
		System.out.println("[BOPersistenceSubscriber] Received business Object");
		System.out.println("[Thread] " + Thread.currentThread().getName());
		
		try {
			persistenceCapableBO.saveNow();
		} catch (Exception e) {
			Toolbox.failedLogger().error("[BOPersistenceSubscriber] Failed to Save BO " + persistenceCapableBO.toString(), e);
		}
		// Elapsed time is truncated to whole seconds, so a 900 ms save prints 0.
		System.out.println("[BOPersistenceSubscriber] Execution Time(S)= " + stopwatch.elapsed(TimeUnit.SECONDS));
	}
}
