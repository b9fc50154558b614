/*
 * Marker interface: a Page is a Step with no methods of its own.
 */
package com.normeria.testautomation.runtime.core.api;

public interface Page extends Step {
}
