package com.normeria.testautomation.runtime.core.api;

/**
 * Types of datafiles.
 * 
 *
 */
public enum DataType {
	/**
	 * Only XML is matched by name in DataFileProcessor.
	 */
	XML, JSON, DOM;

}
