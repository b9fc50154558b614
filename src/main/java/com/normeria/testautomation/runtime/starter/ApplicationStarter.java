package com.normeria.testautomation.runtime.starter;

import com.google.common.util.concurrent.Service;
import com.google.common.util.concurrent.ServiceManager;
import com.normeria.testautomation.runtime.starter.event.AppStarterLifecycleEvent;

/**
 * <p>
 * Starts GTAF
 * </p>
 */
public interface ApplicationStarter {
	

	/**
	 * Initializes everything and starts the application
	 * @param args	The program arguments
	 */
	public abstract void start(String[] args);
	

	
	/**
	 * Starts all the given {@link Service}s
	 * @param services	Guava {@link Service}s
	 */
	public void start(Iterable<? extends Service> services);

	/**
	 * Waits for the start up to complete successfully or fail.
	 */
	void waitForEndOfStartup();


	/**
	 * Gets whether the application is started successfully
	 * @return 
	 */
	public boolean isRunning();
	
	/**
	 * Stops the application.
	 */
	public void stopAsync();
	
	/**
	 * Gets the {@link ServiceManager} managing the {@link Service}s of this app
	 * @return 	the manager
	 */
	public ServiceManager getManager();
	
	 /**
	  * Returns the first managed service that is an instance of the given type, or null when none
	  * matches.
	  */
	 Service getService(Class<? extends Service> clazz);

	void dump();
	
	/**
	 * Registers a listener for the post-startup event; only accepted until the application turns
	 * healthy.
	 */
	void subscribe(AppStarterLifecycleEvent event);
}
