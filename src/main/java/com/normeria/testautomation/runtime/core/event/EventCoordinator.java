/*
 * Contract for posting events to a Guava EventBus and registering or unregistering subscribers on
 * it.
 */
package com.normeria.testautomation.runtime.core.event;

import com.google.common.eventbus.EventBus;

public interface EventCoordinator {

	void post(Object obj);
	void addSubscriber(Object obj);
	void removeSubscriber(Object obj);
	EventBus get();
}
