/*
 * Declares a lifecycle event type extending LifeCycleEvent, with one empty nested event class.
 */
package com.normeria.testautomation.runtime.starter.event;

import com.normeria.krypton.commons.event.LifeCycleEvent;

public interface AppStarterLifecycleEvent extends LifeCycleEvent {

    class PostStartupEvent implements AppStarterLifecycleEvent {
    }

}
