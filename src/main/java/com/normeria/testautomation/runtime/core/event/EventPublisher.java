package com.normeria.testautomation.runtime.core.event;

import com.google.common.base.Supplier;
import com.google.common.eventbus.EventBus;

/**
 * Thin wrapper over one EventBus. Being a Supplier lets callers reach the bus directly.
 */
public class EventPublisher implements Supplier<EventBus> {

	EventBus eventBus;
	
	public EventPublisher(EventBus eventBus) {
		this.eventBus = eventBus;
	}
	

	/**
	 * Posts an Event i.e a pojo/container class. 
	 * 
	 * @param obj
	 */
	public void post(Object obj) {
		get().post(obj);
	
	}

	/**
	 * Adds a event Subscriber to the publisher who wants to receive the event.
	 * @param obj
	 */
	public void addSubscriber(Object obj) {
		// Guava scans obj for @Subscribe methods and routes events by the parameter type of each.
		eventBus.register(obj);

	}

	/**
	 * Removes the subscriber when event is not required.
	 * 
	 * @param obj
	 */
	public void removeSubscriber(Object obj) {
		// Guava throws IllegalArgumentException if obj was never registered.
		eventBus.unregister(obj);
	}
	
	
	@Override
	public EventBus get() {
		return eventBus;
	}
}
