package com.normeria.testautomation.runtime.starter;

/**
 * Interface to marker a {@link Service} which contains 
 * any asynchronous work that needs to be 
 * completed when stopping.
 * 
 */
public interface AsyncService {
	
	/**
	 * Forces an {@link AsyncService} to complete any asynchronous work that it 
	 * is in the process of completing.
	 * @return	<code>true</code> if the async work completed successfully or no work was left in-process;
	 * 			<code>false</code> if there were unrecoverable errors or no fulfill the timeout conditions.
	 */
	boolean awaitCompletion();

}
