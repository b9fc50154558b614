package com.normeria.testautomation.runtime.core.event;

import com.google.common.eventbus.DeadEvent;
import com.google.common.eventbus.Subscribe;
import com.normeria.krypton.framework.util.NotificationLogEntry;
import com.normeria.testautomation.runtime.core.Toolbox;

/**
 * In case if a posted event does not have any subscribers.
 * This is to handle unsubscribed events.
 */
public class DeadEventSubscriber {

	/**
	 * Guava's EventBus reposts any event that has no subscriber as a DeadEvent. This handler logs
	 * it to both the notification log and the failed logger.
	 */
	@Subscribe
	public void handleUnsubscribedEvent(DeadEvent deadEvent) {
		NotificationLogEntry.log("[DeadEventSubscriber] Event Reached DeadEnd: No subscribers for " + deadEvent.getEvent());
		Toolbox.failedLogger().error("[DeadEventSubscriber] Event Reached DeadEnd: No subscribers for " + deadEvent.getEvent());
	}
}
