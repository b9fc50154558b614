/*
 * Contract with a single no-argument, void build operation.
 */
package com.normeria.testautomation.runtime.core.api;

public interface Builder {

	public void build();

}
