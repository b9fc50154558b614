/*
 * Pairs a Runner with work returning T; Scripts.exec starts, executes, ends it.
 */
package com.normeria.testautomation.runtime.core;

public interface ScriptBlock<T> {

	public Runner getRunner();
	
	public T execute();
}
