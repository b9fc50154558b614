package com.normeria.testautomation.runtime.core;

/**
 * A Runner encapsulates the startup and tear down of something
 *
 */
public interface Runner {

    /**
     * Start process
     * 
     * Start Runner
     */
    public void start();
    
    /**
     * Stop the processes
     * 
     * Stop Runner
     */
    public void end();
}
