package com.normeria.testautomation.runtime.core.api;

/**
 * Represents a transformation that can be invoked.
 *
 */
public interface Transformer {

	/** Performs the transformation.
	 *
	 */
	void transform();
}
