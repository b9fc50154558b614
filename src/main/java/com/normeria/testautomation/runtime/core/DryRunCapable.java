package com.normeria.testautomation.runtime.core;

/**
 * Define Dry Run Plugin Interface.
 * <p>
 * Dry Run responsible to conditionally simulate handler behaviour at runtime. ex. Conditionally make remote call.
 * Usage Handler need to know whether it is running under Dry Run Mode.
 */
public interface DryRunCapable {
}
