/*
 * Marks data files whose content may be held in memory rather than read from a path.
 */
package com.normeria.testautomation.runtime.data;

public interface Virtualable {

	boolean isVirtual();
	
}
