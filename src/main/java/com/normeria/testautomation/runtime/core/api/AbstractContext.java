/*
 * Base for contexts loaded from a named data file; subclasses give the file name and may return
 * another object as the target.
 */
package com.normeria.testautomation.runtime.core.api;

/**
 * A context that names the data file it is read from, for TestData.contextFromFile. The file's
 * values are written into the object getContext returns, by default this one.
 */
public abstract class AbstractContext implements Context {

	/**
	 * The file name relative to the data folder, for example "order.xlsx" or "order.json".
	 */
	public abstract String getFileName();

	public Context getContext() {
		return this;
	}
}
