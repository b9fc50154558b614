package com.normeria.krypton.commons.event;

/**
 * A LifeCycle event of the test life cycle.
 *
 */
public interface LifeCycleEvent {
}
