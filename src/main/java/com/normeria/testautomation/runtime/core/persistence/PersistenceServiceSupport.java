package com.normeria.testautomation.runtime.core.persistence;

/**
 * Implemented by objects posted to the bus. PersistenceServiceSubscriber calls saveNow on them.
 */
public interface PersistenceServiceSupport {
	// Saves the BO to the database
	void save() throws Exception;
	
	// Save now - Direct persistence of BO into database without any filters.
	void saveNow() throws Exception;
		
	// Used by read to refresh BO after fetched from database. 
	void refresh() throws Exception ;
	
	// Returns the name of the physical table - set at the runtime.
	String getTableName();
}
